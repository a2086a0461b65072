/*
 * Carries one bucket page query: the bucket id, its start position and its page size.
 */
package com.drarivik.export_jar.manager;

final class BucketPageRequest {
    final CImageManager manager;

    String bucketId;

    int position;
    int count;

    BucketPageRequest(CImageManager manager) {
        this.manager = manager;
        position = 0;
        count = 0;
    }
}
