/*
 * Holds the image ids parsed from one thumbnail command and whether the thumbnail work is urgent.
 */
package com.drarivik.export_jar.manager;

import java.util.ArrayList;

final class ThumbnailRequest {
    final CImageManager manager;
    final ArrayList<String> imageIds;

    boolean urgent;

    ThumbnailRequest(CImageManager manager) {
        this.manager = manager;
        urgent = false;
        imageIds = new ArrayList<String>();
    }
}
