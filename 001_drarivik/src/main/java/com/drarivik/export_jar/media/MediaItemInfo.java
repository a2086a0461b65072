/*
 * Copies one media-store row into public fields and turns part of them into JSON. The constructor
 * reads the cursor's current row through the MediaUtil column helpers, so the cursor must already
 * sit on a row and include every column requested, latitude, longitude and orientation among them.
 * The thumbnail path comes from ThumbnailManager by id. toJson then builds a flat object from that
 * copy.
 */
package com.drarivik.export_jar.media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public final class MediaItemInfo
{

    public MediaItemInfo(ThumbnailManager thumbnailmanager, Cursor cursor)
    {
        // Every field starts at -1 or null. dateAdded, dateTaken, mediaType and status are never
        // read from the cursor below, so they keep these defaults.
        owner = thumbnailmanager;
        id = -1L;
        size = -1L;
        filePath = null;
        displayName = null;
        title = null;
        mimeType = null;
        bucketId = null;
        bucketDisplayName = null;
        dateAdded = -1L;
        dateModified = -1L;
        dateTaken = -1L;
        mediaType = null;
        latitude = -1D;
        longitude = -1D;
        orientation = -1;
        status = -1;
        thumbnailPath = null;
        id = MediaUtil.getLongColumn(cursor, "_id");
        size = MediaUtil.getLongColumn(cursor, "_size");
        filePath = MediaUtil.getStringColumn(cursor, "_data");
        displayName = MediaUtil.getStringColumn(cursor, "_display_name");
        title = MediaUtil.getStringColumn(cursor, "title");
        mimeType = MediaUtil.getStringColumn(cursor, "mime_type");
        bucketId = MediaUtil.getStringColumn(cursor, "bucket_id");
        bucketDisplayName = MediaUtil.getStringColumn(cursor, "bucket_display_name");
        long itemId = id;
        Context context = ThumbnailManager.context;
        Uri uri = ThumbnailManager.imageUri;
        // Falls back to date_added and then to the current time, and scales millisecond-sized
        // values down to seconds.
        dateModified = MediaUtil.getDateSeconds(cursor);
        latitude = MediaUtil.getDoubleColumn(cursor, "latitude");
        longitude = MediaUtil.getDoubleColumn(cursor, "longitude");
        orientation = MediaUtil.getIntColumn(cursor, "orientation");
        // This may be null when no thumbnail exists yet; toJson then writes an empty string for
        // it.
        thumbnailPath = ThumbnailManager.getThumbPath(id);
    }

    /**
     * The id, size and date go out as decimal strings, so id 42 becomes "42", but orientation goes
     * out as an int. A null filePath, bucketId or displayName leaves that key out, because
     * JSONObject.put with a null value removes the mapping. A JSONException is swallowed, and the
     * keys set so far are still returned.
     */
    public final JSONObject toJson()
    {
        JSONObject jsonobject;
        jsonobject = new JSONObject();
        try
        {
            jsonobject.put("id", (new StringBuilder()).append(id).toString());
            jsonobject.put("size", (new StringBuilder()).append(size).toString());
            jsonobject.put("file_path", filePath);
            jsonobject.put("bucket_id", bucketId);
            jsonobject.put("display_name", displayName);
            jsonobject.put("date_modified", (new StringBuilder()).append(dateModified).toString());
            jsonobject.put("orientation", orientation);
            if (thumbnailPath == null)
                jsonobject.put("thumbnail_path", "");
            else
                jsonobject.put("thumbnail_path", thumbnailPath);
        }
        catch (JSONException e)
        {
        }
        return jsonobject;
    }

    public long id;
    public long size;
    public String filePath;
    public String displayName;
    public String title;
    public String mimeType;
    public String bucketId;
    public String bucketDisplayName;
    public long dateAdded;
    public long dateModified;
    public long dateTaken;
    public String mediaType;
    public double latitude;
    public double longitude;
    public int orientation;
    public int status;
    public String thumbnailPath;
    final ThumbnailManager owner;
}
