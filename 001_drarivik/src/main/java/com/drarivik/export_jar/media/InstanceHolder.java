/*
 * Holds one ThumbnailManager, built once when this class is initialized.
 */
package com.drarivik.export_jar.media;

final class InstanceHolder
{

    InstanceHolder()
    {
    }

    public static final ThumbnailManager instance = new ThumbnailManager((byte) 0);

}
