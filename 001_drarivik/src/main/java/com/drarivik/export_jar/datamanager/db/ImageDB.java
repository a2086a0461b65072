/*
 * Reads image records from the Android MediaStore external images table and turns cursor rows into
 * ImageInfo or AlbumInfo beans. Every query goes through MediaUtil.querySafely, looks up column
 * indices by name once, walks the rows, and closes the cursor in a finally block; most queries log
 * an exception and return whatever was built before it. For each image,
 * ThumbnailManager.getThumbPath supplies a thumbnail path when one is cached, and
 * queueMissingThumbs hands images without one to a RestoreThumbnailFactory worker kept on the
 * singleton. The static queries keep no state, and readDateSeconds brings every timestamp to
 * seconds.
 */
package com.drarivik.export_jar.datamanager.db;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.drarivik.export_jar.app.AppHelper;
import com.drarivik.export_jar.common.log.Logger;
import com.drarivik.export_jar.framework.file.BaseQueue;
import com.drarivik.export_jar.media.MediaUtil;
import com.drarivik.export_jar.media.RestoreThumbnailFactory;
import com.drarivik.export_jar.media.ThumbnailFactory;
import com.drarivik.export_jar.media.ThumbnailFactory2;
import com.drarivik.export_jar.media.ThumbnailManager;
import com.drarivik.export_jar.media.bean.AlbumInfo;
import com.drarivik.export_jar.media.bean.ImageInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Singleton with a private constructor; callers reach the instance methods through getInstance.
 */
public final class ImageDB {
    public static enum AlbumListType {
        Type_by_ALL, Type_by_DATA, Type_by_ID
    }

    private static ImageDB instance = null;

    public static final Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private static final Uri thumbnailsUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
    /**
     * Aggregate projection for getAlbumList: the alias "count" is the name later passed to
     * getColumnIndex, and because rows are grouped by bucket, _data and bucket_display_name come
     * from one row of each bucket.
     */
    private static final String[] albumProjection = { "count(*) as count ", "bucket_id",
            "bucket_display_name", "_data" };

    private ThumbnailFactory2 scanner = null;
    private ThumbnailFactory helper = null;
    /**
     * Worker shared by every queueNoThumbs call; replaced only when null or when isAlive() reports
     * false.
     */
    private RestoreThumbnailFactory worker = null;

    private boolean enabled = false;

    private ImageDB() {
    }

    /**
     * Creates the instance on first call; synchronization on the class keeps two first callers
     * from building two instances.
     */
    public static synchronized ImageDB getInstance() {
        if (instance == null) {
            instance = new ImageDB();
        }

        return instance;
    }

    private synchronized void notifyNoThumbs() {
    }

    /**
     * Returns one AlbumInfo per bucket_id with its image count, display name and folder. Returns
     * null when querySafely gives no cursor or the cursor has no rows, and the albums gathered so
     * far if a row throws.
     */
    public static ArrayList<AlbumInfo> getAlbumList(final Context context) {
        Cursor mcursor = null;
        ArrayList<AlbumInfo> albumlist = null;
        try {
            // The provider puts the selection inside parentheses, so this text closes the WHERE
            // condition and appends GROUP BY bucket_id, giving one row per bucket with its
            // count(*).
            mcursor = MediaUtil.querySafely(context, imagesUri, albumProjection,
                    "1=1) group by (bucket_id", null, null);
            if (mcursor == null) {
                return null;
            }
            if (mcursor != null && mcursor.getCount() > 0) {
                int columnIndex;
                columnIndex = mcursor.getColumnIndex("bucket_id");
                final int bucketName = mcursor.getColumnIndex("bucket_display_name");
                final int pathIndex = mcursor.getColumnIndex("_data");
                final int count = mcursor.getColumnIndex("count");

                albumlist = new ArrayList<AlbumInfo>();
                // Looked up once before the loop rather than once per row.
                String pdcim = AppHelper.getDcimPath();
                while (mcursor.moveToNext()) {
                    AlbumInfo albumInfo = new AlbumInfo();
                    albumInfo.setBucketId(mcursor.getString(columnIndex));
                    albumInfo.setCount(mcursor.getInt(count));
                    albumInfo.setBucketDisplayName(mcursor.getString(bucketName));
                    String path = mcursor.getString(pathIndex);
                    // A null or empty sample path leaves the folder path and camera flag unset for
                    // that album.
                    if (path != null && !path.equals("")) {
                        final int lastIndex = path.lastIndexOf("/");
                        // Keeps everything before the last slash, e.g. "/sdcard/DCIM/Camera/a.jpg"
                        // gives "/sdcard/DCIM/Camera".
                        String dir = path.substring(0, lastIndex);
                        albumInfo.setDirPath(dir);
                        //DCIM文件夹下即表示为手机相册文件夹图片
                        albumInfo.setCamera(path.startsWith(pdcim));
                    }

                    Logger.debug("ImageDB", "getAllImageAlbumListFromDB name:"
                            + albumInfo.getBucketDisplayName() + ": count= " + albumInfo.getCount());
                    albumlist.add(albumInfo);
                }

            }

        } catch (Exception ex) {
            Logger.error("ImageDB", ex.toString());
        } finally {
            if (mcursor != null) {
                mcursor.close();
            }
        }
        return albumlist;
    }

    /**
     *
     * @param selectionArgs
     * @param strWheresql
     * @return 选出来的图片
     */
    public static ArrayList<BaseQueue> queryImages(String[] selectionArgs, String strWheresql,
            final Context context) {
        // Never returns null: a null cursor, zero rows, or a failure before the first row all give
        // an empty list. The ImageInfo objects are added to a BaseQueue list, so each entry can be
        // queued as is.
        ArrayList<BaseQueue> list = new ArrayList<BaseQueue>();
        Cursor cursor = null;
        try {
            // Placeholders in strWheresql are bound to selectionArgs; no sort order is passed, so
            // rows come in the provider's default order.
            cursor = MediaUtil.querySafely(context, imagesUri, null, strWheresql, selectionArgs,
                    null);
            if (cursor == null) {
                return list;
            }
            if (cursor != null && cursor.getCount() > 0) {
                final int idIndex = cursor.getColumnIndex("_id");
                final int pathIndex = cursor.getColumnIndex("_data");
                int dateModifiedIndex = cursor.getColumnIndex("date_modified");
                final int dateAddedIndex = cursor.getColumnIndex("date_added");
                final int albumIdIndex = cursor.getColumnIndex("bucket_id");

                while (cursor.moveToNext()) {
                    ImageInfo info = new ImageInfo();

                    info.setId(cursor.getLong(idIndex));
                    info.setBucket_id(cursor.getString(albumIdIndex));
                    info.setPath(cursor.getString(pathIndex));
                    long dateModified = readDateSeconds(cursor, dateModifiedIndex, dateAddedIndex);

                    info.setDate_modified(dateModified);

                    // thumb_path is set only when a cached thumbnail exists; otherwise ImageInfo
                    // keeps its own default.
                    String thumb_path = ThumbnailManager.getThumbPath(info.getId());
                    if (thumb_path != null) {
                        info.setThumb_path(thumb_path);
                    }
                    list.add(info);
                }

            }
        } catch (Exception e) {
            Logger.error("ImageDB", e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Feeds a list of items to a single background worker. Synchronized, so concurrent calls agree
     * on which worker receives the items.
     */
    private synchronized void queueNoThumbs(Vector<? super BaseQueue> vector,
            RestoreThumbnailFactory prioritizer) {
        // An alive worker is kept and the passed prioritizer is ignored; only a missing or
        // finished worker is replaced, so the loop below always has a non-null worker.
        if (worker == null || (worker != null && !worker.isAlive())) {
            worker = prioritizer;
        }
        for (int i = 0; i < vector.size(); i++) {
            // The cast is needed because the Vector is typed as ? super BaseQueue, whose get
            // returns Object.
            BaseQueue k = (BaseQueue) vector.get(i);
            worker.enqueue(k);
        }
        // Called after all items are enqueued, so a newly assigned worker starts with the full
        // batch.
        worker.ensureStarted();
    }

    /**
     * Returns one page of images, newest modification first, with bucket name, orientation,
     * display name and size filled in; never null.
     */
    public final ArrayList<ImageInfo> queryImagesPage(String[] selectionArgs, String strWheresql,
            int curpage, int pagesize, final Context context) {
        ArrayList<ImageInfo> list = new ArrayList<ImageInfo>();
        Cursor cursor = null;

        Vector<BaseQueue> NoThumbImageList = null;
        try {

            // The sort order gains a LIMIT clause whose first number is a row offset, not a page
            // index: curpage=40 and pagesize=20 give "date_modified DESC limit 40,20", which is
            // rows 41 to 60.
            cursor = MediaUtil.querySafely(context, imagesUri, null, strWheresql, selectionArgs,
                    "date_modified DESC" + " limit " + curpage + "," + pagesize);
            if (cursor == null) {
                return list;
            }
            if (cursor != null && cursor.getCount() > 0) {
                NoThumbImageList = new Vector();
                final int idIndex = cursor.getColumnIndex("_id");
                int dateModifiedIndex = cursor.getColumnIndex("date_modified");
                final int dateAddedIndex = cursor.getColumnIndex("date_added");
                final int pathIndex = cursor.getColumnIndex("_data");
                int mimeTypeIndex = cursor.getColumnIndex("mime_type");
                int sizeIndex = cursor.getColumnIndex("_size");
                int titleIndex = cursor.getColumnIndex("title");
                int displayNameIndex = cursor.getColumnIndex("_display_name");
                final int albumIdIndex = cursor.getColumnIndex("bucket_id");
                final int albumNameIndex = cursor.getColumnIndex("bucket_display_name");
                int orientationIndex = cursor.getColumnIndex("orientation");

                while (cursor.moveToNext()) {
                    long id = cursor.getLong(idIndex);
                    String bucket_id = cursor.getString(albumIdIndex);
                    long dateModified = readDateSeconds(cursor, dateModifiedIndex, dateAddedIndex);
                    String path = cursor.getString(pathIndex);

                    ImageInfo info = new ImageInfo();

                    info.setPath(path);
                    info.setId(id);

                    info.setDate_modified(dateModified);
                    info.setBucket_id(bucket_id);
                    info.setBucket_name(cursor.getString(albumNameIndex));
                    info.setOrientation(cursor.getInt(orientationIndex));
                    info.setDisplay_name(cursor.getString(displayNameIndex));
                    info.setSize(cursor.getLong(sizeIndex));

                    String thumb_path = ThumbnailManager.getThumbPath(id);
                    if (thumb_path != null) {
                        info.setThumb_path(thumb_path);
                    } else {
                        NoThumbImageList.add(info);
                        Logger.debug("ImageDB",
                                        "NoThumbImageList add info id =....."
                                                + info.getId());
                    }
                    list.add(info);
                }

            }
        } catch (Exception e) {
            Logger.error("ImageDB", e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Checked in finally, after the cursor is closed, and only when at least one row
            // lacked a thumbnail.
            if(NoThumbImageList != null && NoThumbImageList.size() > 0){
                notifyNoThumbs();
           }
           
        }
        return list;
    }

    /**
     * Like queryImagesPage, but without paging or sorting; it also fills mime type and title.
     */
    public final ArrayList<ImageInfo> queryImagesWithThumbs(String[] selectionArgs, String strWheresql,
            boolean isifnothumbwillcreate, final Context context) {
        ArrayList<ImageInfo> list = null;
        // A null context returns null, while a null cursor or an empty result returns an empty
        // list.
        if (context == null) {
            return list;
        }
        Cursor cursor = null;
        list = new ArrayList<ImageInfo>();
        Vector<BaseQueue> NoThumbImageList = null;
        try {

            cursor = MediaUtil.querySafely(context, imagesUri, null, strWheresql, selectionArgs,
                    null);
            if (cursor == null) {
                return list;
            }
            if (cursor != null && cursor.getCount() > 0) {
                NoThumbImageList = new Vector();
                int idIndex = cursor.getColumnIndex("_id");

                int dateModifiedIndex = cursor.getColumnIndex("date_modified");
                int dateAddedIndex = cursor.getColumnIndex("date_added");
                int pathIndex = cursor.getColumnIndex("_data");

                int mimeTypeIndex = cursor.getColumnIndex("mime_type");
                int sizeIndex = cursor.getColumnIndex("_size");
                int titleIndex = cursor.getColumnIndex("title");
                int displayNameIndex = cursor.getColumnIndex("_display_name");

                int albumIdIndex = cursor.getColumnIndex("bucket_id");
                int albumNameIndex = cursor.getColumnIndex("bucket_display_name");

                int orientationIndex = cursor.getColumnIndex("orientation");
                while (cursor.moveToNext()) {
                    ImageInfo info = new ImageInfo();
                    info.setBucket_id(cursor.getString(albumIdIndex));
                    info.setBucket_name(cursor.getString(albumNameIndex));
                    info.setId(cursor.getLong(idIndex));
                    info.setSize(cursor.getLong(sizeIndex));
                    long dateModified = readDateSeconds(cursor, dateModifiedIndex, dateAddedIndex);

                    info.setDate_modified(dateModified);

                    info.setDisplay_name(cursor.getString(displayNameIndex));

                    info.setMime_type(cursor.getString(mimeTypeIndex));
                    info.setOrientation(cursor.getInt(orientationIndex));
                    info.setTitle(cursor.getString(titleIndex));
                    info.setPath(cursor.getString(pathIndex));
                    String thumb_path = ThumbnailManager.getThumbPath(info.getId());
                    if (thumb_path != null) {
                        info.setThumb_path(thumb_path);
                    } else {
                        // When the flag is false, images without a thumbnail are still returned,
                        // just not collected.
                        if (isifnothumbwillcreate) {
                            NoThumbImageList.add(info);
                        }
                    }
                    list.add(info);
                }

            }
        } catch (Exception e) {
            Logger.error("ImageDB", e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (NoThumbImageList != null && NoThumbImageList.size() > 0) {
                notifyNoThumbs();
            }
        }
        return list;
    }

    /**
     * Loads one image by MediaStore _id. Returns null for a null context, no cursor, no match or a
     * failure.
     */
    public static ImageInfo findImageById(long id, Context context) {
        ImageInfo info = null;
        if (context == null) {
            return info;
        }
        Cursor cusor = null;
        Vector<BaseQueue> NoThumbImageList = null;
        try {

            String[] selectionArgs = new String[] {
                Long.toString(id)
            };
            // The id goes in as a bound argument, Long.toString(id), rather than being pasted into
            // the SQL.
            String strWheresql = "_id=?";

            cusor = MediaUtil.querySafely(context, imagesUri, null, strWheresql, selectionArgs,
                    null);
            if (cusor == null) {
                return info;
            }
            if (cusor != null && cusor.getCount() > 0) {
                NoThumbImageList = new Vector();
                int idIndex = cusor.getColumnIndex("_id");
                int sizeIndex = cusor.getColumnIndex("_size");
                int pathIndex = cusor.getColumnIndex("_data");
                int dateModifiedIndex = cusor.getColumnIndex("date_modified");
                int dateAddedIndex = cusor.getColumnIndex("date_added");

                int mimeTypeIndex = cusor.getColumnIndex("mime_type");
                int titleIndex = cusor.getColumnIndex("title");
                int displayNameIndex = cusor.getColumnIndex("_display_name");

                int albumIdIndex = cusor.getColumnIndex("bucket_id");
                int albumNameIndex = cusor.getColumnIndex("bucket_display_name");

                int orientationIndex = cusor.getColumnIndex("orientation");
                // If several rows matched, each overwrites info and the last one is returned.
                while (cusor.moveToNext()) {
                    info = new ImageInfo();
                    info.setBucket_id(cusor.getString(albumIdIndex));
                    info.setBucket_name(cusor.getString(albumNameIndex));
                    info.setId(cusor.getLong(idIndex));
                    info.setSize(cusor.getLong(sizeIndex));
                    long dateModified = readDateSeconds(cusor, dateModifiedIndex, dateAddedIndex);

                    info.setDate_modified(dateModified);

                    info.setDisplay_name(cusor.getString(displayNameIndex));

                    info.setMime_type(cusor.getString(mimeTypeIndex));
                    info.setOrientation(cusor.getInt(orientationIndex));
                    info.setTitle(cusor.getString(titleIndex));
                    info.setPath(cusor.getString(pathIndex));
                    String thumb_path = ThumbnailManager.getThumbPath(info.getId());
                    if (thumb_path != null) {
                        info.setThumb_path(thumb_path);
                    }

                }

            }
        } catch (Exception e) {
            Logger.error("ImageDB", e.toString());
        } finally {
            if (cusor != null) {
                cusor.close();
            }

        }
        return info;

    }

    /**
     * Returns a timestamp in seconds, falling back from date_modified to date_added to the current
     * time whenever the value read is zero or negative.
     */
    private static long readDateSeconds(Cursor c, int dateModifiedIndex, int dateAddedIndex) {
        long mLastModifiedSec = c.getLong(dateModifiedIndex);
        if (mLastModifiedSec <= 0) {
            mLastModifiedSec = c.getLong(dateAddedIndex);
        }
        if (mLastModifiedSec <= 0) {
            mLastModifiedSec = System.currentTimeMillis() / 1000;
        }
        // A value between now/10 and now*10, with now in milliseconds, is treated as milliseconds.
        // With now = 1,000,000,000,000 ms, a seconds value of 1,000,000,000 is below
        // 100,000,000,000 and kept, while 999,000,000,000 lies inside the range and becomes
        // 999,000,000.
        if (((System.currentTimeMillis() / 10) < mLastModifiedSec)
                && (mLastModifiedSec < (System.currentTimeMillis() * 10))) {
            // Convert from ms to secs
            mLastModifiedSec /= 1000;
        }
        return mLastModifiedSec;
    }

    /**
     * Scans every image, with no selection, and queues each one with no cached thumbnail on the
     * shared worker through queueNoThumbs.
     */
    public final void queueMissingThumbs(Context context, final RestoreThumbnailFactory prioritizer) {
        Cursor cursor = null;
        Vector<BaseQueue> NoThumbImageList = null;
        try {
            // Unlike the other queries, a failure here is not logged.
            cursor = MediaUtil.querySafely(context, imagesUri, null, null, null, null);
            if (cursor == null) {
                return;
            }
            if (cursor != null && cursor.getCount() > 0) {
                NoThumbImageList = new Vector();
                int idIndex = cursor.getColumnIndex("_id");
                int pathIndex = cursor.getColumnIndex("_data");
                int albumIdIndex = cursor.getColumnIndex("bucket_id");

                while (cursor.moveToNext()) {
                    ImageInfo info = new ImageInfo();
                    long id = cursor.getLong(idIndex);
                    info.setId(id);
                    info.setPath(cursor.getString(pathIndex));
                    info.setBucket_id(cursor.getString(albumIdIndex));

                    String thumb_path = ThumbnailManager.getThumbPath(id);
                    if (thumb_path == null) {
                        NoThumbImageList.add(info);
                    }

                }

            }
        } catch (Exception e) {

        } finally {
            // Runs even after an exception, so rows collected before the failure are still queued;
            // queuing happens before the cursor is closed.
            if (NoThumbImageList != null && NoThumbImageList.size() > 0) {
                queueNoThumbs(NoThumbImageList, prioritizer);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public final void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Loads one image by _id with path, bucket and date. When the images table has no such row, it
     * retries through the files table.
     */
    public final ImageInfo findImageInfoWithThumb(long id, Context context) {
        ImageInfo info = null;
        Cursor cusor = null;
        Vector<ImageInfo> NoThumbImageList = null;
        try {

             Uri uptadeMediaUri=imagesUri;
            String[] selectionArgs = new String[] {
                Long.toString(id)
            };
            String strWheresql = "_id=?";
            cusor = MediaUtil.querySafely(context, uptadeMediaUri, null, strWheresql, selectionArgs,
                    null);
          
            // nothing found in the images table: retry through the files table
            if (cusor != null && cusor.getCount() <= 0) {
                // MediaStore.Files is available from API level 11, matching this check. Below
                // that, uptadeMediaUri stays the images URI and the retry below repeats the first
                // query.
                if (Build.VERSION.SDK_INT > 10) {
                    Class c = Class.forName("android.provider.MediaStore$Files");
                    Method m = c.getDeclaredMethod("getContentUri", String.class);
                    // getContentUri is static, so the receiver passed to invoke is ignored; the
                    // volume name "external" selects external storage.
                    uptadeMediaUri = (Uri) m.invoke(c, "external");
                    // Called with the files URI and the id before the retry query.
                    MediaUtil.updateMediaType(context, uptadeMediaUri, id);
                }
                // The empty first cursor is closed here because the variable is reassigned next;
                // the finally block closes only the cursor it holds at that point.
                cusor.close();

                cusor = MediaUtil.querySafely(context, uptadeMediaUri, null, strWheresql,
                        selectionArgs, null);
            }

            // Also covers a null first cursor, which skips the retry because of the non-null check
            // above.
            if (cusor == null) {
                return info;
            }
            if (cusor != null && cusor.getCount() > 0) {
                NoThumbImageList = new Vector();
                int idIndex = cusor.getColumnIndex("_id");
                int pathIndex = cusor.getColumnIndex("_data");
                int dateModifiedIndex = cusor.getColumnIndex("date_modified");
                int dateAddedIndex = cusor.getColumnIndex("date_added");

                int albumIdIndex = cusor.getColumnIndex("bucket_id");

                // As in findImageById, the last matching row determines the returned info.
                while (cusor.moveToNext()) {
                    info = new ImageInfo();

                    info.setId(cusor.getLong(idIndex));

                    info.setBucket_id(cusor.getString(albumIdIndex));

                    info.setPath(cusor.getString(pathIndex));
                    long dateModified = readDateSeconds(cusor, dateModifiedIndex, dateAddedIndex);

                    info.setDate_modified(dateModified);
                    String thumb_path = ThumbnailManager.getThumbPath(info.getId());
                    if (thumb_path != null) {
                        info.setThumb_path(thumb_path);
                    } else {
                        NoThumbImageList.add(info);

                    }

                }
            }
        } catch (Exception e) {
            Logger.error("ImageDB", e.toString());
        } finally {
            if (cusor != null) {
                cusor.close();
            }
            if (NoThumbImageList != null && NoThumbImageList.size() > 0) {
                Logger.debug("ImageDB",
                        "isifnothumbwillcreate getImageInfoByIDList NoThumbImageList.....");
                notifyNoThumbs();
            }
        }
        return info;
    }

}
