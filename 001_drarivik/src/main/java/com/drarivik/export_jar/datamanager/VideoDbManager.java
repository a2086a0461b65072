/*
 * Serves video-library requests from a connected PC. queryData dispatches on the task type to add
 * files through the media scanner, delete by id with a recycle-bin record, list albums, page
 * through videos by date, count videos, report or reset incremental changes, and restore or clear
 * the recycle bin. execute stores the request context in a field that addVideos uses, while the
 * other handlers use queryData's own context argument. Deletion is asynchronous: deleteVideos
 * registers this object as the delete listener, and onFinished later sends per-id results with the
 * bucketType saved from the request. Several handlers send their replies through PacketUtils
 * instead of returning them.
 */
package com.drarivik.export_jar.datamanager;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Video.Thumbnails;

import com.drarivik.export_jar.core.PacketUtils;
import com.drarivik.export_jar.common.log.Logger;
import com.drarivik.export_jar.datamanager.prefs.ExportPrefs;
import com.drarivik.export_jar.datamanager.prefs.PhotoPrefs;
import com.drarivik.export_jar.datamanager.db.VideoDB;
import com.drarivik.export_jar.framework.callback.DataCallback;
import com.drarivik.export_jar.framework.callback.DataTask;
import com.drarivik.export_jar.framework.file.BaseQueue;
import com.drarivik.export_jar.framework.file.MediaDeleteListener;
import com.drarivik.export_jar.framework.file.MediaDeleteManager;
import com.drarivik.export_jar.media.FileRecycleBin;
import com.drarivik.export_jar.media.MediaScanner;
import com.drarivik.export_jar.media.MediaScanner.scannerType;
import com.drarivik.export_jar.media.MediaUtil;
import com.drarivik.export_jar.media.bean.AlbumInfo;
import com.drarivik.export_jar.media.bean.VideoInfo;

import java.io.File;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频库管理器.
 *
 */
public final class VideoDbManager extends DataTask
                              implements MediaDeleteListener {
    /** TAG. */
    private static final String TAG = "VideoDBManager";
    /**
     * 数据源URI.
     */
    private static final Uri thumbnailUri = Thumbnails.EXTERNAL_CONTENT_URI;

    /** 缩略图字段的数据集. */
    private static  final String[] projection = {
                            Thumbnails._ID, // 0
                            Thumbnails.DATA // 1
                    };

    public static volatile boolean enabled = true;


    /**
     * the context.
     */
    private Context context = null;
    /**
     * Shared by all instances and read only by getThumbnailPath, which is static and cannot use
     * the per-task context field; setContext must be called before any thumbnail lookup.
     */
    private static Context appContext = null;
    /**
     * Holds the bucket_type of the latest delete request so onFinished, which runs after the
     * asynchronous delete, can echo it; stays -1 until a delete request has parsed one.
     */
    private int bucketType = -1;

    private final int  pageSize = 100; //分页展示，单页大小

    public static void setContext(Context c) {
        appContext = c;
    }
    /**
    * Constructor of VideoDbManager.
    */
    public VideoDbManager() {
    }

    /**
     * 将视频文件夹列表转换为json对象.
     * 输出：
     * json对象,字段bucket_list,取值为一个json数组，对应各个文件夹的信息
     */
    private static JSONObject buildAlbumListJson(ArrayList<AlbumInfo> albumInfoList) {
        // A null or empty album list still yields {"bucket_list":[]}; any exception while building
        // discards the partial result and returns null.
        JSONObject jsonResult = null;
        try {
            jsonResult = new JSONObject();
            ArrayList<AlbumInfo> tempimageList = albumInfoList;
            JSONArray jsonImageAlbumList = null;
            if (tempimageList == null) {
                jsonImageAlbumList = new JSONArray();
            } else {
                jsonImageAlbumList = new JSONArray();
                if (tempimageList != null && tempimageList.size() > 0) {
                    for (AlbumInfo imageinfo : tempimageList) {
                        String albumId = imageinfo.getBucketId();
                        int j = imageinfo.getCount();
                        imageinfo.setCount(j);
                        Logger.debug(TAG, "tempimageList albumid:" + albumId
                                + " j:" + imageinfo.getCount());
                        // Albums are added in list order, each serialized by its own toJson.
                        jsonImageAlbumList.put(imageinfo.toJson());
                    }
                }
            }

            jsonResult.put("bucket_list", jsonImageAlbumList);
            Logger.debug(TAG, "getAllVideoAlbum jsonresult:"
                    + jsonResult.toString());
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
            jsonResult = null;
        }
        return jsonResult;
    }

    /**
     * 将PC传来的视频文件路径列表交给媒体扫描器加入媒体库.
     * 输入：
     * json对象，video_path_list字段为所要加入视频文件的路径列表
     * 输出：
     * 无
     */
    private void addVideos(JSONObject protocal) {
        Logger.debug(TAG, "pc add video!");
        if (protocal != null) {
            try {
                // A missing video_path_list throws and is caught below, so nothing is scanned.
                JSONArray jsonVideoIDs = protocal.getJSONArray("video_path_list");
                if (jsonVideoIDs != null) {
                    ArrayList<String> pathlist = new  ArrayList<String>();
                    for (int i = 0; i < jsonVideoIDs.length(); i++) {
                        // Each element must be an object with a path string; a bad element throws
                        // before the scanner starts, so the whole batch is abandoned, not just
                        // that entry.
                        String picpath = ((JSONObject) jsonVideoIDs.get(i))
                                .getString("path");
                        if (picpath != null)
                                pathlist.add(picpath);
                    }
                    // Uses the context field set in execute, not queryData's argument; the scan
                    // runs in MediaScanner and this method sends no reply itself.
                    new MediaScanner(context)
                        .startScanner(pathlist, scannerType.ADDVIDEO);
                    Logger.info(TAG, "ppc add image end!");
                }

            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }
        }
    }

    /**
     * 根据视频id列表删除所选的视频文件以及数据，并记录到回收站.
     * 输入：
     * json对象，image_id_list字段为视频id列表，bucket_type字段为文件夹类型
     * 输出：
     * 删除结果通过onFinished回调发送
     */
    private void deleteVideos(JSONObject protocal, Context context) {
        if (protocal != null) {
            try {
                JSONArray jsonVideoIDs = protocal
                        .getJSONArray("image_id_list");
                // Read before the lookup and kept in the field for onFinished; a missing
                // bucket_type throws and skips the deletion entirely.
                bucketType = protocal.getInt("bucket_type");
                Logger.debug(TAG, "pcdelVideo delimageInfoList jsonVideoIDs：" + jsonVideoIDs);
                ArrayList<BaseQueue> delvideoInfoList = queryVideosByIds(
                        jsonVideoIDs, context);

                // A null result (no ids or bad JSON) or an empty one returns without deleting, so
                // this request sets no listener and starts no delete that could reach onFinished.
                if (delvideoInfoList != null) {
                    if (delvideoInfoList != null
                            && delvideoInfoList.size() == 0) {
                        return;
                    }
                    Logger.debug(TAG, "pcdelVideo delimageInfoList result! delimageInfoList size:"
                            + delvideoInfoList.size());
                    // 删除文件及数据库文件数据
                    MediaDeleteManager.getInstance().setListener(this);
                    // The listener must be registered before deleteMedia starts, or onFinished
                    // could miss the completion.
                    // 创建回收站记录
                    long currentTime = System.currentTimeMillis();
                    String path = null;
                    ArrayList<String> filePaths = new ArrayList<String>();
                    for (int i = 0; i < delvideoInfoList.size(); i++) {
                        // The cast expects queryVideoQueue to fill the list with VideoInfo; each
                        // path is handed to addToRecycleList together with filePaths, which is
                        // then stored as the batch.
                        VideoInfo ii = (VideoInfo) delvideoInfoList.get(i);
                        path = ii.getPath();
                        if (ii != null) {
                            FileRecycleBin.getInstance().addToRecycleList(path,
                                    filePaths);
                        }
                    }
                    // All paths of this request form one batch keyed by the millisecond time taken
                    // before the loop.
                    FileRecycleBin.getInstance().trashBatches.put(currentTime,
                            filePaths);
                    // The files move only once the batch holds them; one moved first could not be restored.
                    MediaDeleteManager.getInstance().deleteMedia(
                            delvideoInfoList, context);
                }

            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }
        }
    }

    private static ArrayList<BaseQueue> queryVideosByIds(JSONArray jsonVideoIDs, Context context) {
        ArrayList<BaseQueue> delvideoInfoList = null;
        if (jsonVideoIDs != null && jsonVideoIDs.length() > 0) {
            try {
                String[] jargs = new String[jsonVideoIDs.length()];

                StringBuilder builder = new StringBuilder();
                // Builds one placeholder per id, joined with OR. For example, three ids give
                // "_id=? OR _id=? OR _id=?" with jargs holding the three ids. An empty array is
                // not queried and gives null.
                for (int i = 0, isFirst = 1; i < jsonVideoIDs.length(); i++) {
                    if (isFirst == 0) {
                        builder.append(" OR ");
                    }
                    isFirst = 0;
                    builder.append("_id=?");
                    // Each element must be an object with an id string; a JSONException on any
                    // element leaves the result null, which deleteVideos treats as nothing to
                    // delete.
                    jargs[i] = jsonVideoIDs.getJSONObject(i).getString("id");
                }
                String whereClause = builder.toString();
                delvideoInfoList = VideoDB.getInstance().queryVideoQueue(jargs, whereClause, context);
            } catch (JSONException e) {
                Logger.error(TAG, e.toString());
            }
        }
        return delvideoInfoList;
    }

    /**
     * 根据视频id列表获取对应的视频信息.
     * 输入：
     * json对象，video_id_list字段为视频id列表
     * 输出：
     * 视频信息列表
     */
    private static ArrayList<VideoInfo> getVideoInfoByIds(JSONObject protocal, Context context) {
        Logger.error("getVideoinfoByid", "getVideoinfoByid");
        if (protocal != null) {
            try {
                ArrayList<VideoInfo> videoinfoList = null;
                // Unlike queryVideosByIds, ids here are plain strings, and an empty list is not
                // short-circuited: an empty where clause and empty argument array go to
                // getVideoList as they are.
                JSONArray jsonIDs = protocal.getJSONArray("video_id_list");
                String[] jargs = new String[jsonIDs.length()];

                StringBuilder builder = new StringBuilder();
                for (int i = 0, isFirst = 1; i < jsonIDs.length(); i++) {
                    if (isFirst == 0) {
                        builder.append(" OR ");
                    }
                    isFirst = 0;
                    builder.append("_id=?");
                    jargs[i] = jsonIDs.getString(i);
                    Logger.debug("getVideoinfoByid", "getVideoinfoByid jsonIDs.getString(i):" + jsonIDs.getString(i));
                }
                String whereClause = builder.toString();
                Logger.debug("getVideoinfoByid", "getVideoinfoByid jargs:" + jargs.toString());
                videoinfoList = VideoDB.getInstance().getVideoList(jargs, whereClause, true, context);
                Logger.error("getVideoinfoByid", "getVideoinfoByid stop!");
                return videoinfoList;
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }
        }
        // Reached when protocal is null or any step throws, so the caller gets null rather than an
        // empty list.
        return null;
    }

    /**
     * 向PC发送新增或被修改的视频列表.
     * 输入：
     * 无
     * 输出：
     * json对象,字段increase_image_list表示新增加的视频或被修改的视频
     */
    private void reportIncreaseVideos(Context context) {
        try {
            // refreshIncreaseVideos writes this value as System.currentTimeMillis(), so it is in
            // milliseconds.
            long lasttime = PhotoPrefs.getLong(PhotoPrefs.updateTimeKey);
            int record_times =  PhotoPrefs.getInt(PhotoPrefs.isFirstKey);
            String dcimPath = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM).getPath();

            Logger.error("getIncreaseVideo", "getIncreaseVideo lasttime:" + lasttime
                    + " record_times:" + record_times);

            // Ids listed in this string are excluded below; refreshIncreaseVideos empties it.
            String ids = ExportPrefs.getString(ExportPrefs.idKey, "");

            JSONObject jsonresult = new JSONObject();
            // When lasttime is 0 or isFirstKey holds 1, nothing is filtered and an empty
            // increase_image_list is sent.
            if (lasttime != 0 && record_times != 1) {
                Logger.debug("getIncreaseVideo", "getIncreaseVideo getVideoInfoByIDList!");

                // Null selection and arguments fetch every video; the filtering happens in memory.
                ArrayList<VideoInfo> videolist = VideoDB.getInstance()
                        .getVideoList(null, null, false, context);

                ArrayList<JSONObject> imagePjsonPathList = new ArrayList<JSONObject>();
                if (videolist != null && videolist.size() > 0) {
                    long imageID;
                    long datemodify;
                    for (VideoInfo imagee : videolist) {

                        imageID = imagee.getId();

                        datemodify = imagee.getDate_modified();
                        // An id is skipped when it is one of the colon-terminated ids of the stored
                        // string. date_modified is in seconds and lasttime in milliseconds, so the
                        // time is divided by 1000. For example, a stored 1500000000000 ms compares
                        // against 1500000000 s. Only paths under the public DCIM directory count.
                        if ((":" + ids).indexOf(":" + imageID + ":") == -1
                                && (datemodify > lasttime / 1000)
                                && (imagee.getPath().contains(dcimPath))) {

                            JSONObject jsonPathAddImage = new JSONObject();
                            jsonPathAddImage.put("file_path", imagee.getPath());
                            jsonPathAddImage.put("file_id",
                                    String.valueOf(imageID));
                            imagePjsonPathList.add(jsonPathAddImage);
                        }
                    }
                }

                JSONArray video_list = new JSONArray();
                for (JSONObject gobject : imagePjsonPathList) {
                    if (gobject != null) {
                        video_list.put(gobject);
                    }
                }

                jsonresult.put("increase_image_list", video_list);
            } else {

                JSONArray video_list = new JSONArray();
                jsonresult.put("increase_image_list", video_list);

            }
            Logger.error("getIncreaseVideo", "getIncreaseVideo jsonResult.toString():" + jsonresult.toString());
            // The reply goes out under this task's action code; the method returns nothing, so
            // queryData then returns the base class result.
            PacketUtils.sendString(getAction(), jsonresult.toString());
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * 分页读取视频列表，按日期分组后逐页发送给PC.
     * 输入：
     * 无
     * 输出：
     * 最后一页的json对象
     */
    private static JSONObject buildVideoListByDate(Context context) {
        JSONObject jsonResult = null;
        ArrayList<VideoInfo> imageinfoList = null;
        Exception e = null;
        long bucketType;
        Logger.error(TAG, "getVideoListFromAlbum start!");

        // mcount is the row offset of the next page, advanced by 100 per page; paging ends at the
        // first empty page.
        int mcount = 0;
        do {
            try {
                imageinfoList = VideoDB.getInstance().getVideoPage("", mcount, context);
                mcount = mcount + 100;
                JSONArray dateVideoList = null;
                // Each video becomes its own entry holding its day and a single video object;
                // videos of the same day are not merged, they only share the date value.
                for (int i = 0; i < imageinfoList.size(); i++) {
                    VideoInfo mVideoInfo = imageinfoList.get(i);
                    long datemodify = mVideoInfo.getDate_modified();
                    String videoid = String.valueOf(mVideoInfo.getId());

                    // date_modified is in seconds, so it is scaled to milliseconds, then hours,
                    // minutes and seconds are zeroed in the default time zone and the result is
                    // scaled back to seconds. For example, a video modified at 14:30:15 local time
                    // gets the value for 00:00:00 of that day.
                    Date mDate = new Date(1000 * datemodify);
                    mDate.setHours(0);
                    mDate.setMinutes(0);
                    mDate.setSeconds(0);
                    long datetime = mDate.getTime();
                    datetime = datetime / 1000;

                    // Created lazily, so an empty page leaves it null and jsonResult keeps the
                    // previous page.
                    if (dateVideoList == null) {
                        dateVideoList = new JSONArray();
                    }

                    JSONObject jsonPathImage = new JSONObject();

                    jsonPathImage.put("id", "" + mVideoInfo.getId());
                    jsonPathImage.put("date", "" + datemodify);
                    jsonPathImage.put("file_path", mVideoInfo.getPath());
                    jsonPathImage.put("size", "" + mVideoInfo.getSize());
                    jsonPathImage
                            .put("display_name", mVideoInfo.getDisplay_name());
                    jsonPathImage.put("duration", mVideoInfo.getDuratio());
                    jsonPathImage.put("thumbnail_path", mVideoInfo.getThumb_path());

                    JSONObject tempChild = new JSONObject();
                    tempChild.put("date", "" + datetime);
                    tempChild.put("video_id_list", jsonPathImage);

                    dateVideoList.put(tempChild);
                }
                // jsonResult is replaced only by non-empty pages, so at the end it holds the last
                // non-empty page, or null if the library was empty.
                if (dateVideoList != null && dateVideoList.length() > 0) {
                    jsonResult = new JSONObject();
                    jsonResult.put("video_list_by_date", dateVideoList);
                    jsonResult.put("bucket_type", 0L);
                }
                // The empty page ends the loop: a terminating packet with an empty list and the
                // last page's bucket_type (0 if there was none) is sent under a different code
                // from the pages.
                if (imageinfoList.size() == 0) {
                    bucketType = jsonResult != null ? jsonResult.getLong("bucket_type") : 0L;
                    JSONObject finishResult = new JSONObject();
                    JSONArray dateBucketList = new JSONArray();
                    finishResult.put("video_list_by_date", dateBucketList);
                    finishResult.put("bucket_type", bucketType);
                    PacketUtils.sendString(24640, finishResult.toString());
                    // jsonResult可能为null
                    Logger.debug(TAG, "getVideoListFromAlbum end!jsonResult:" + jsonResult);
                    return jsonResult;
                }
                if (jsonResult != null) {
                    // Each non-empty page is sent as soon as it is built, before the next page is
                    // read.
                    PacketUtils.sendString(24584, jsonResult.toString());
                }
            } catch (Exception e1) {
                // Any exception, including a null page from getVideoPage, stops paging without
                // sending the terminating packet.
                e =e1;
                Logger.error(TAG, e.toString());
                break;
            }
        } while (true);
        return jsonResult;
    }

    /**
     * 更新导出时间并清空已记录的增量视频id.
     * 输入：
     * 无
     * 输出：
     * 无
     */
    private void refreshIncreaseVideos() {

        long curetime = System.currentTimeMillis();

        long lasttime = PhotoPrefs.getLong(PhotoPrefs.updateTimeKey);
        // The time and the id list are reset only when the clock has passed the stored time; a
        // stored time in the future leaves both unchanged.
        if(curetime > lasttime) {
            Logger.error(TAG, "ProtocolChangeExportTime lasttime is :"
                            + Logger.formatTime(lasttime));
            PhotoPrefs.putLong(PhotoPrefs.updateTimeKey, curetime);
            ExportPrefs.putString(ExportPrefs.idKey, "");
        }
    }

     /**
      * recovery the last batch.
      * @param context the context.
      */
    private void recoveryLastBatch(Context context) {
        // This handler and the two below delegate straight to the FileRecycleBin singleton and
        // send no reply here.
        FileRecycleBin.getInstance().recoverLastDeletedBatch(context);
    }

      /**
       * recovery all deleted files.
       * @param context the context
       */
      private void recoveryAllDeleted(Context context) {
        FileRecycleBin.getInstance().recoverAllDeleted(context);

      }
      /**
       * 清空回收站.
       */
      private void clearRecycle() {
          FileRecycleBin.getInstance().clearRecycleBin();
      }

    @Override
    public final Object queryData(Object protocol, Context context) {
        // Cases 2, 4 and 12 return their own result. Every other case does its work and then returns
        // the base class result.
        switch (getType()) {
        case 1:
            addVideos((JSONObject) protocol);
            break;
        case 4:
            return getVideoInfoByIds((JSONObject) protocol, context);
        case 0:
            deleteVideos((JSONObject) protocol, context);
            break;
        case 2:
            return buildAlbumListJson(VideoDB.getInstance()
                    .getAlbumList(context));
        case 3:
            // Its return value is dropped; the pages and the final packet are sent from inside,
            // and queryData returns the base class result.
            buildVideoListByDate(context);
            break;
        case 12:
            return VideoDB.getInstance()
            .getVideoCount(context);
        case 10:
            // 获取增量文件ID
            reportIncreaseVideos(context);
            break;
        case 11:
             // 更新导出时间并清空增量文件ID
             refreshIncreaseVideos();
            break;
        case 7:
            recoveryAllDeleted(context);
            break;
        case 8:
            recoveryLastBatch(context);
            break;
        case 9:
            clearRecycle();
            break;
        default:
            break;
        }
        return super.queryData(protocol, context);
    }

    @Override
    public final void execute(Context targetContext,
            DataCallback callback, Object request,
        Socket socket, int t1, int t2) {
        // addVideos reads this field, so it is set before the base class takes over.
        this.context = targetContext;
        super.execute(targetContext, callback, request, socket, t1, t2);
    }

    @Override
    public final void onFinished(Vector<String> videoIDList, boolean isFinished) {
        try {
            JSONObject delvideojsonResult = new JSONObject();
            JSONArray jsonresultvideodata = new JSONArray();
            // Every id reported by the delete manager gets result 0; isFinished is not consulted.
            for (int ll = 0; ll < videoIDList.size(); ll++) {
                String imageid = videoIDList.get(ll);
                JSONObject json_del_media = new JSONObject();
                json_del_media.put("id", imageid);
                json_del_media.put("result", 0);// 默认删除
                jsonresultvideodata.put(json_del_media);
            }
            // The listener empties the vector it was handed once the ids are copied into the JSON.
            videoIDList.clear();
            delvideojsonResult.put("delete_result_list", jsonresultvideodata);
            // bucketType comes from the latest deleteVideos call and is -1 if none has parsed one.
            delvideojsonResult.put("bucket_type", bucketType);
            delvideojsonResult.put("plugged", 0);
            Logger.debug("delfile", "pcdelVideo del result:" + delvideojsonResult.toString());
            // Sleeps 500 ms on the calling thread before sending the reply.
            Thread.sleep(500);
            PacketUtils.sendString(getAction(), delvideojsonResult.toString());

        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }
    public static String getThumbnailPath(long videoID) {
        String   THUMBNAIL_PATH   = null;
        Cursor   cursor = null;
        try {
            // Looks up the MINI_KIND thumbnail row for this video id through appContext.
            cursor = MediaUtil.querySafely(appContext, thumbnailUri,
                            projection, Thumbnails.VIDEO_ID + "=? and " + Thumbnails.KIND + "=?",
                    new String[]{videoID + "", Thumbnails.MINI_KIND + ""}, null);
            if (cursor != null) {
                // Only the first matching row is used; no row gives null.
                THUMBNAIL_PATH = cursor.moveToFirst()
                                ? MediaUtil.getStringColumn(cursor, Thumbnails.DATA)
                                : null;
                if (THUMBNAIL_PATH != null) {
                    File image = new File(THUMBNAIL_PATH);
                    // A recorded path whose file no longer exists on disk gives null.
                    if (!image.exists()) {
                        return null;
                    }
                }
            }
        } catch (Exception e) {

        } finally {
            // Runs on every exit, including the early null return, so the cursor is always closed.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Exceptions are swallowed above, so a failure before the path is read also ends here with
        // null.
        return THUMBNAIL_PATH;
    }
}
