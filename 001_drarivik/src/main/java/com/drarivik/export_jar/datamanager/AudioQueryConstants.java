/*
 * Shared query parameters for the external audio media store: the content URI and the column
 * projection that AudioDataManager passes to each audio lookup, listing and count, so all three
 * read the same columns.
 */
package com.drarivik.export_jar.datamanager;

import android.net.Uri;
import android.provider.MediaStore;

public final class AudioQueryConstants {
    public final static Uri audioContentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    public final static String[] audioProjection = {
            "_id",
            "_size",
            "_data",
            "_display_name",
            "mime_type",
            "title",
            "title_key",
            "album",
            "album_key",
            "artist",
            "artist_key",
            "duration",
            "date_added",
            "date_modified"
    };
}
