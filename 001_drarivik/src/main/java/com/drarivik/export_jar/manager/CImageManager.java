/*
 * Answers image commands from a connected client and pushes later results back to it, all through
 * one shared instance. initialize stores the Context and registers the instance with the
 * MessageHandler for every code in commandCodes. It also starts a DirectoryWatcher on the DCIM
 * folder. handle then dispatches each request by code to a helper that queries the media store or
 * ImageDB and builds a Message2 reply. Deletions and newly created files finish later, through
 * ImageDeleteCallback, FileCreateWatcher and sendAddImageResult, which push JSON through
 * PushManager. Until initialize runs, or after release clears the context, most commands return
 * null.
 */
package com.drarivik.export_jar.manager;

import android.app.WallpaperManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.WindowManager;

import com.drarivik.export_jar.common.log.Logger;
import com.drarivik.export_jar.core.DirectoryWatcher;
import com.drarivik.export_jar.cpu.DeviceInfo;
import com.drarivik.export_jar.core.JsonResults;
import com.drarivik.export_jar.datamanager.ImageDBManager;
import com.drarivik.export_jar.datamanager.db.ImageDB;
import com.drarivik.export_jar.framework.file.BaseQueue;
import com.drarivik.export_jar.framework.file.ImageDeleteManager;
import com.drarivik.export_jar.media.FileRecycleBin;
import com.drarivik.export_jar.media.MediaItemInfo;
import com.drarivik.export_jar.media.MediaScannerNew;
import com.drarivik.export_jar.media.MediaUtil;
import com.drarivik.export_jar.media.ThumbnailFactory;
import com.drarivik.export_jar.media.ThumbnailFactory2;
import com.drarivik.export_jar.media.ThumbnailManager;
import com.drarivik.export_jar.media.bean.AlbumInfo;
import com.drarivik.export_jar.media.bean.ImageInfo;
import com.drarivik.export_jar.server.Message2;
import com.drarivik.export_jar.server.MessageHandler;
import com.drarivik.export_jar.server.PushManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Vector;

import org.apache.mina.core.session.IoSession;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CImageManager implements CommandHandler {
    /**
     * Package-visible so FileCreateWatcher and ImageDeleteCallback log under the same tag as this
     * class.
     */
    static final String TAG = "CImageManager";
    /**
     * Codes that handle switches on; every one of them is also listed in commandCodes, so
     * initialize registers each with the MessageHandler.
     */
    private static final short COMMAND_IMAGE_CLEAR_RECYCLE_BIN = 0x0202;
    private static final short COMMAND_IMAGE_TIME_INCREASE = 0x0204;
    private static final short COMMAND_IMAGE_SET_WALLPAPER = 0x0205;
    private static final short COMMAND_IMAGE_RESTORE_LATEST = 0x0208;
    private static final short COMMAND_IMAGE_RESTORE_LIST = 0x0209;
    private static final short COMMAND_IMAGE_ADD_LIST = 0x0210;
    private static final short COMMAND_IMAGE_DELETE_LIST = 0x0211;
    private static final short COMMAND_IMAGE_BUCKET_LIST = 0x0212;
    private static final short COMMAND_IMAGE_ALBUM_LIST = 0x0213;
    private static final short COMMAND_IMAGE_GENERATE_THUMBNAILS = 0x0215;
    private static final short COMMAND_IMAGE_WEIXIN_SCAN = 0x0216;
    private static final short COMMAND_IMAGE_ALL_SIZE = 0x0220;
    /**
     * Values of the "result" field in the wallpaper reply; only COMMAND_IMAGE_SET_WALLPAPER uses
     * them.
     */
    private static final int ERROR_SUCCESS = 0;
    private static final int ERROR_NOPHOTO = 1;
    private static final int ERROR_FILEDEL = 2;
    private static final int ERROR_OTHER = 3;
    private static final String ID_WHERE;
    private static final String DATA_PATH_WHERE;
    private static final Uri IMAGE_URI;
    /**
     * Worked out once, on the first initialize call with non-null arguments, and kept for later
     * calls because it is static.
     */
    private static String dcimPath;
    private static ArrayList<String> pendingPaths;
    private static final CImageManager INSTANCE;

    /**
     * Created and started by initialize on dcimPath, and stopped and cleared by release.
     */
    private DirectoryWatcher observer;

    /**
     * startWeixinScan cancels a live scan before it starts a new one, so a finished or cancelled
     * thread may still be held here.
     */
    private WeixinScanThread scanThread;
    /**
     * Reset before each album listing and summed by buildAlbumReply; handle then reads it to pick
     * the thumbnail load levels.
     */
    private int totalCount;
    private Context context;
    private ThumbnailFactory mediaManager;
    /**
     * Registered one by one in initialize. 0x0214 and 0x0809 have no case in handle, so requests
     * with those codes fall to default and get null.
     */
    private final short[] commandCodes = new short[]{
            COMMAND_IMAGE_CLEAR_RECYCLE_BIN, COMMAND_IMAGE_ALBUM_LIST,
            0x0214, COMMAND_IMAGE_BUCKET_LIST, COMMAND_IMAGE_GENERATE_THUMBNAILS,
            COMMAND_IMAGE_ADD_LIST, COMMAND_IMAGE_SET_WALLPAPER, COMMAND_IMAGE_DELETE_LIST,
            COMMAND_IMAGE_TIME_INCREASE, COMMAND_IMAGE_RESTORE_LATEST, COMMAND_IMAGE_RESTORE_LIST,
            COMMAND_IMAGE_WEIXIN_SCAN, 0x0809, COMMAND_IMAGE_ALL_SIZE};


    static {
        IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The clause compares the lowercased DATA column with the bound path, and queryImageByPath
        // lowercases its argument to match. Path lookups therefore ignore case.
        DATA_PATH_WHERE = String.format("LOWER(%s)=?", MediaStore.Images.Media.DATA);
        ID_WHERE = String.format("%s=?", MediaStore.Images.Media._ID);
        dcimPath = null;
        pendingPaths = null;
        INSTANCE = new CImageManager();
    }

    private CImageManager() {
        observer = null;
        scanThread = null;
        totalCount = 0;
        context = null;
        mediaManager = null;
    }

    /**
     * Dispatch uses the cmd argument, not the request's own command id. Each reply copies the
     * request's command id, sequence and status so the client can pair them. A null request, or an
     * unknown code, returns null. JSON and IO exceptions from the helpers leave handle without a
     * reply.
     */
    @Override
    public final Message2 handle(short cmd, IoSession session, Message2 request)
            throws IOException, InterruptedException, JSONException {
        if (request == null) {
            Logger.info(TAG, "getReply() recvMsg == null");
            return null;
        }

        Logger.info(TAG, "getReply() cmd = " + cmd);

        switch (cmd) {
            case COMMAND_IMAGE_CLEAR_RECYCLE_BIN:
                if (this.context != null && session != null && request != null) {
                    JSONObject resObject = new JSONObject();
                    Message2 msgRet = new Message2();
                    // The recycle bin is emptied before the reply is built; the body wraps an
                    // empty object, so the client learns only that the call returned.
                    FileRecycleBin.getInstance().clearRecycleBin();
                    msgRet.setCmdId(request.getCmdId());
                    msgRet.setSequence(request.getSequence());
                    msgRet.setStatus(request.getStatus());
                    msgRet.setJsonBody(com.drarivik.export_jar.core.JsonResults.buildObjectResult
                            (resObject));

                    return msgRet;
                }
                return null;
            case COMMAND_IMAGE_ALBUM_LIST: {
                Message2 albumReply;
                if (context != null && request != null) {
                    // buildAlbumReply adds to totalCount, so without this reset the counts of
                    // earlier listings would carry into the threshold below.
                    totalCount = 0;
                    ImageDB.getInstance();
                    Context tContext = context;
                    ArrayList<AlbumInfo> list = ImageDB.getAlbumList(tContext);
                    albumReply = buildAlbumReply(list, request);
                } else {
                    albumReply = null;
                }
                // The thumbnail loaders are tuned by the number of images in the albums
                if (totalCount >= 1000) {
                    ThumbnailFactory2.loadMode = 1;
                    ThumbnailFactory2.loadLevel = 1;
                    ThumbnailFactory.loadLevel = 1;
                } else {
                    ThumbnailFactory2.loadMode = 1;
                    ThumbnailFactory2.loadLevel = 2;
                    ThumbnailFactory.loadLevel = 2;
                }
                return albumReply;
            }
            case COMMAND_IMAGE_BUCKET_LIST:
                if (context != null && request != null) {
                    // If a JSON field is missing, parseBucketRequest logs the error and stops. The
                    // missing field and any parsed after it keep their defaults: a null bucketId,
                    // or a position or count of 0.
                    BucketPageRequest pageRequest = parseBucketRequest(request);
                    Context tContext = context;
                    String bucketId = pageRequest.bucketId;
                    int pos = pageRequest.position;
                    // One extra row is asked for so that buildImageListReply can tell whether a
                    // further page exists. Example: pos 40 and count 20 query 21 rows; 21 returned
                    // gives a next_pos of 60, while 20 or fewer gives -1.
                    int count = pageRequest.count + 1;
                    ArrayList<ImageInfo> images = ImageDBManager.queryImagesByBucket(tContext,
                            bucketId, pos, count);
                    return buildImageListReply(context, request, pageRequest, images);
                }
                return null;
            case COMMAND_IMAGE_TIME_INCREASE:
                if (context != null && session != null && request != null) {
                    Context tContext = context;
                    JSONObject list = ImageDBManager.getIncreaseImage(tContext);
                    Message2 msgRet = new Message2();
                    msgRet.setCmdId(request.getCmdId());
                    msgRet.setSequence(request.getSequence());
                    msgRet.setStatus(request.getStatus());
                    msgRet.setJsonBody(JsonResults.buildObjectResult(list));
                    return msgRet;
                }
                return null;
            case COMMAND_IMAGE_SET_WALLPAPER:
                if (context != null && session != null && request != null) {
                    Message2 reply;
                    long imageId = 0;
                    if (request != null) {
                        // The id arrives as a string. A missing key throws JSONException out of
                        // handle, and a non-numeric value throws NumberFormatException.
                        String idString = request.getJsonBody().getString("image_id");
                        imageId = Long.parseLong(idString);
                    }

                    // Stays ERROR_NOPHOTO when ImageDB finds no image with that id, so the reply
                    // still carries a result.
                    int resultCode = ERROR_NOPHOTO;
                    ImageDB.getInstance();
                    Context tContext = context;
                    ImageInfo image = ImageDB.findImageById(imageId, tContext);
                    if (image != null) {
                        File imageFile = new File(image.path);
                        if (imageFile.exists()) {
                            if (context != null && image != null) {
                                int width, height;
                                WallpaperManager wallpaperManager = WallpaperManager
                                        .getInstance(context);
                                width = wallpaperManager.getDesiredMinimumWidth();
                                height = wallpaperManager.getDesiredMinimumHeight();

                                // Falls back to the display size when the desired minimum is
                                // negative, doubling the width. Example: a 1080x1920 display gives
                                // 2160x1920, and max becomes 2160.
                                if (width < 0 || height < 0) {
                                    WindowManager wm = (WindowManager) context
                                            .getSystemService(Context.WINDOW_SERVICE);
                                    width = 2 * wm.getDefaultDisplay().getWidth();
                                    height = wm.getDefaultDisplay().getHeight();
                                }

                                int max = Math.max(width, height);
                                // The image is decoded sampled to the longer target side, then
                                // scaled to the exact width and height in "ZOOM" mode before it is
                                // set.
                                Bitmap bitmap = ThumbnailManager
                                        .decodeSampled(image.path, max);
                                Bitmap newBitmap = MediaUtil.scaleBitmap(bitmap, width, height,
                                        "ZOOM");
                                // An IOException from setBitmap leaves handle before any reply is
                                // built, so the client gets no result code in that case.
                                wallpaperManager.setBitmap(newBitmap);
                                resultCode = ERROR_SUCCESS;
                            } else {
                                resultCode = ERROR_OTHER;
                            }
                        } else {
                            resultCode = ERROR_FILEDEL;
                        }
                    }

                    if (request != null) {
                        JSONObject resultObj = new JSONObject();
                        resultObj.put("result", resultCode);
                        JSONObject resultBody = JsonResults.buildObjectResult(resultObj);
                        reply = new Message2();
                        reply.setCmdId(request.getCmdId());
                        reply.setSequence(request.getSequence());
                        reply.setStatus(request.getStatus());
                        reply.setJsonBody(resultBody);
                    } else {
                        reply = null;
                    }

                    return reply;
                }
                return null;
            case COMMAND_IMAGE_WEIXIN_SCAN:
                // Unlike the other cases, this one needs neither a context nor a session.
                return startWeixinScan(request);
            case COMMAND_IMAGE_RESTORE_LATEST:
                if (context != null && session != null && request != null) {
                    JSONObject jsonObject = FileRecycleBin.getInstance()
                            .recoverLastBatchForResult(context);
                    Message2 msgRet = new Message2();
                    msgRet.setCmdId(request.getCmdId());
                    msgRet.setSequence(request.getSequence());
                    msgRet.setStatus(request.getStatus());
                    msgRet.setJsonBody(JsonResults.buildObjectResult(jsonObject));
                    return msgRet;
                }
                return null;
            case COMMAND_IMAGE_RESTORE_LIST:
                if (context != null && session != null && request != null) {
                    Message2 msgRet = null;
                    JSONObject jsonObject = new JSONObject();
                    msgRet = new Message2();
                    msgRet.setCmdId(request.getCmdId());
                    msgRet.setSequence(request.getSequence());
                    msgRet.setStatus(request.getStatus());
                    // The reply body wraps an empty object whatever recoverAllDeletedNew does;
                    // unlike RESTORE_LATEST, no recovery result is returned.
                    FileRecycleBin.getInstance().recoverAllDeletedNew(context);
                    msgRet.setJsonBody(JsonResults.buildObjectResult(jsonObject));
                    return msgRet;
                }
                return null;
            case COMMAND_IMAGE_ADD_LIST:
                if (context != null && session != null && request != null) {
                    Message2 msgRet = null;
                    msgRet = new Message2();
                    msgRet.setCmdId(request.getCmdId());
                    msgRet.setSequence(request.getSequence());
                    msgRet.setStatus(request.getStatus());
                    // A missing image_path_list throws JSONException out of handle. Otherwise the
                    // reply is "ok" once the scan is started, whatever the scan later finds.
                    ArrayList<String> pathList = parsePathList(request);
                    if (pathList != null) {
                        MediaScannerNew mediaScanner = new MediaScannerNew(context, pathList,
                                MediaScannerNew.ScannerType.ADDIMAGE);
                        mediaScanner.startScan();
                    }
                    msgRet.setJsonBody(JsonResults.buildStringResult(true, "ok"));
                    return msgRet;
                }
                return null;
            case COMMAND_IMAGE_DELETE_LIST:
                // The helper moves the listed images into a new recycle batch and starts their
                // deletion. The per-path outcome is pushed later by ImageDeleteCallback.
                return queueThumbnailJobs(context, session, request);
            case COMMAND_IMAGE_GENERATE_THUMBNAILS: {
                Message2 thumbReply = generateThumbnails(context, session, request);
                Thread.sleep(1L);
                return thumbReply;
            }
            case COMMAND_IMAGE_ALL_SIZE:
                // Unlike most cases, this one does not need a session.
                return buildAllImagesSizeReply(context, request);
            default:
                return null;
        }
    }

    /**
     * Reports the external and internal image sizes from DeviceInfo. If a put fails, the error is
     * logged and the reply carries whatever keys were already set.
     */
    private static Message2 buildAllImagesSizeReply(Context context, Message2 request) {
        if (context == null || request == null) {
            Logger.info(TAG, "getAllImagesSize() null return");
            return null;
        }

        Message2 response = new Message2();

        response.setCmdId(request.getCmdId());
        response.setSequence(request.getSequence());
        response.setStatus(request.getStatus());

        JSONObject json = new JSONObject();

        try {
            json.put("externalsize", DeviceInfo.getExternalImageSize(context));
            json.put("internalsize", DeviceInfo.getInternalImageSize(context));
        } catch (JSONException e) {
            Logger.info(TAG, e.toString());
        }

        JSONObject jsonObject = com.drarivik.export_jar.core.JsonResults.buildObjectResult(json);

        response.setJsonBody(jsonObject);

        Logger.info(TAG, "getAllImagesSize() reply json = " + jsonObject.toString());

        return response;
    }

    /**
     * Builds one page of a bucket listing from images that were queried with one row more than
     * pageRequest.count. Any null argument returns null.
     */
    private static Message2 buildImageListReply(Context context, Message2 request,
                                                BucketPageRequest pageRequest, ArrayList<ImageInfo> images) throws JSONException {
        if (context == null || request == null || pageRequest == null || images == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        Message2 ret = new Message2();
        int nextPos;
        int listSize;
        // When no extra row came back, every row is sent and next_pos is -1. Otherwise the surplus
        // last row is dropped and next_pos points just past this page. Example: position 0, count
        // 10 and 11 rows send 10 with next_pos 10.
        if (images.size() <= pageRequest.count) {
            listSize = images.size();
            nextPos = -1;
        } else {
            listSize = images.size() - 1;
            nextPos = pageRequest.position + pageRequest.count;
        }
        jsonObject.put("next_pos", nextPos);

        for (int i = 0; i < listSize; i++) {
            ImageInfo info = images.get(i);
            JSONObject jsonItem = info.ToJson();
            array.put(jsonItem);
        }

        jsonObject.put("img_list_info", array);

        ret.setCmdId(request.getCmdId());
        ret.setSequence(request.getSequence());
        ret.setStatus(request.getStatus());
        JSONObject jsonBody = com.drarivik.export_jar.core.JsonResults.buildObjectResult
                (jsonObject);
        ret.setJsonBody(jsonBody);
        return ret;
    }

    /**
     * Besides serializing the albums, this adds each album's count to totalCount, which handle
     * reads right after. A null list gives an empty array. On a JSONException the error is logged,
     * and the response is returned without a body set here.
     */
    private Message2 buildAlbumReply(ArrayList<AlbumInfo> albums, Message2 request) {
        if (request == null) {
            Logger.error(TAG, "_allImageAlbumToMsg null return");
            return null;
        }
        Message2 response = new Message2();

        response.setCmdId(request.getCmdId());
        response.setSequence(request.getSequence());
        response.setStatus(request.getStatus());
        JSONArray array = new JSONArray();

        try {
            if (albums != null) {
                for (AlbumInfo album : albums) {
                    JSONObject json = album.toJson();
                    array.put(json);
                    totalCount += album.getCount();
                }
            }

            JSONObject jsonObject = JsonResults.buildArrayResult(array);
            response.setJsonBody(jsonObject);
        } catch (JSONException e) {
            Logger.error(TAG, e.toString());
        }

        return response;
    }

    /**
     * The single instance is created eagerly in the static block, so this never returns null.
     */
    public static final CImageManager getInstance() {
        return INSTANCE;
    }

    /**
     * Pushes a one-entry add-image result for a new file. The work runs on a new thread, so the
     * caller returns without waiting for the thumbnail or the push.
     */
    private void sendAddImageResult(long id, String filePath) {
        final Vector<Long> ids = new Vector<Long>();
        final Vector<Integer> results = new Vector<Integer>();
        final ArrayList<String> paths = new ArrayList<String>();
        ids.add(Long.valueOf(id));
        results.add(0);
        paths.add(filePath);
        Thread thread = new Thread(new Runnable() {

            @Override
            public final void run() {
                JSONArray resultArray = new JSONArray();
                int len = 0;
                try {
                    for (len = 0; len < paths.size(); len++) {
                        long id = ids.get(len);
                        int result = results.get(len);
                        String path = paths.get(len);
                        JSONObject resultObj = new JSONObject();
                        resultObj.put("path", path);
                        resultObj.put("result", result);
                        // The id is sent as a string, and result is always 0 for entries built
                        // here.
                        resultObj.put("id", "" + id);
                        resultArray.put(resultObj);

                        // The row is read again by id; a thumbnail is made only when the media
                        // store has none for it. The push still follows when the row is missing.
                        MediaItemInfo info = findImageById(id);
                        if (info != null && info.thumbnailPath == null) {
                            Logger.error(TAG, "_SendAddImageResult: start create Thumbnail!");
                            ThumbnailManager.createThumbnail(info);
                            Logger.error(TAG, "_SendAddImageResult: end create Thumbnail!");
                        }
                    }

                    JSONObject resultObject = new JSONObject();
                    resultObject.put("result_list", resultArray);
                    Logger.debug("time", "Send addImageresult:" + resultObject.toString());
                    JSONObject resultBody = new JSONObject();
                    resultBody.put("data", resultObject);
                    // The whole result_list is pushed under code 2051 once every entry is built. A
                    // JSONException is logged and nothing is pushed.
                    PushManager.getInstance().pushJson((short) 2051, resultBody);
                } catch (JSONException e) {
                    Logger.info(TAG, e.toString());
                }
            }
        });
        thread.start();
    }

    /**
     * Synchronized on the instance, so two callers cannot interleave their setContext and insert
     * calls on the shared ThumbnailFactory.
     */
    private synchronized void refreshThumbnails(Vector<BaseQueue> images, Context context,
                                                boolean flag) {
        ThumbnailFactory.getInstance().setContext(context);
        ThumbnailFactory.getInstance().insert(images, flag);
    }

    /**
     * Polls the media store up to 10 times, 100 ms apart, for a row of this path that already has
     * a thumbnail. If one appears, its result is sent and true is returned. After that it creates
     * the thumbnail itself for a row with a positive id and checks once more. It returns false
     * when no thumbnail can be found.
     */
    boolean retryFetchThumbnail(String filePath) {
        Logger.error(TAG, "Start retry get thumb, file=" + filePath);

        int retryCount = 10;
        do {
            if (retryCount <= 0)
                break;

            --retryCount;

            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                // An interrupt is only logged; the loop keeps polling, and the interrupted status
                // is not restored.
                Logger.info(TAG, e.toString());
            }

            MediaItemInfo mediaItem = queryImageByPath(filePath);
            if (mediaItem != null && mediaItem.thumbnailPath != null) {
                sendAddImageResult(mediaItem.id, mediaItem.filePath);
                return true;
            }
        } while (true);

        MediaItemInfo info = queryImageByPath(filePath);
        if (info != null && info.id > 0L) {
            ThumbnailManager.createThumbnail(info);
            MediaItemInfo info2 = queryImageByPath(filePath);
            if (info2 != null && info2.thumbnailPath != null) {
                sendAddImageResult(info2.id, info2.filePath);
                return true;
            }
        }

        return false;
    }

    /**
     * Expects image_id_list to be an array of objects with an "id" string. For ids 5 and 9 the
     * clause becomes "_id=? OR _id=?" with the arguments "5" and "9". The reply "wait callback" is
     * sent before the deletion results arrive.
     */
    private Message2 queueThumbnailJobs(Context context, IoSession session, Message2 request)
            throws JSONException {
        Message2 reply = null;
        if (context != null && session != null && request != null) {
            ArrayList<String> pendingResults = null;
            ArrayList<BaseQueue> images = null;
            if (context != null && request != null) {
                JSONObject param = request.getJsonBody();
                JSONArray array = param.getJSONArray("image_id_list");
                String ids[] = new String[array.length()];
                String where = null;
                StringBuilder sb = new StringBuilder();
                boolean first = true;
                // Builds "_ID=? OR _ID=? ..." with one bound argument per id; an empty list is not
                // queried, as its empty where clause would match every image.
                for (int i = 0; i < array.length(); i++) {
                    if (!first) {
                        sb.append(" OR ");
                    }
                    sb.append(MediaStore.Images.Media._ID + "=?");
                    ids[i] = array.getJSONObject(i).getString("id");
                    first = false;
                }
                where = sb.toString();
                ImageDB.getInstance();
                // Only rows cast to ImageInfo are used below, so queryImages must return ImageInfo
                // elements.
                images = array.length() == 0 ? new ArrayList<BaseQueue>() : ImageDB.queryImages(ids, where, context);
            }
            if (images != null) {
                ImageDeleteManager ideleteManager = ImageDeleteManager.getInstance();
                // The listener is set on the shared ImageDeleteManager on each call, replacing any
                // earlier one.
                ImageDeleteCallback callback = new ImageDeleteCallback(this, (byte) 0);
                ideleteManager.setListener(callback);
                pendingResults = new ArrayList<String>();
                long timestamp = System.currentTimeMillis();

                for (int j = 0; j < images.size(); j++) {
                    ImageInfo imageInfo = (ImageInfo) images.get(j);
                    String path = imageInfo.getPath();
                    if (imageInfo != null && path != null) {
                        FileRecycleBin.getInstance();
                        // Each path is appended to pendingResults, which becomes the batch
                        // recorded under the current time.
                        FileRecycleBin.addToRecycleList(path, pendingResults);
                    }
                }
                FileRecycleBin.getInstance().trashBatches.put(timestamp, pendingResults);
                // The files move only once the batch holds them; one moved first could not be restored.
                ImageDeleteManager.getInstance().deleteMedia(images, context);
            }
            if (request == null) {
                reply = null;
            } else {
                reply = new Message2();
                reply.setCmdId(request.getCmdId());
                reply.setSequence(request.getSequence());
                reply.setStatus(request.getStatus());
                reply.setJsonBody(JsonResults.buildStringResult(true, "wait callback"));
            }
        }

        return reply;
    }

    /**
     * Reads the "path" of each object in image_path_list, keeping the order of the request. An
     * empty array gives an empty list, and a missing key throws JSONException.
     */
    private static ArrayList<String> parsePathList(Message2 request) throws JSONException {
        if (request == null) {
            return null;
        }
        ArrayList<String> paths = new ArrayList<String>();
        JSONObject object = request.getJsonBody();
        JSONArray array = object.getJSONArray("image_path_list");

        for (int i = 0; i < array.length(); i++) {
            JSONObject pathObject = array.getJSONObject(i);
            String path = pathObject.getString("path");
            if (path != null) {
                paths.add(path);
            }
        }

        return paths;
    }

    /** Stops the DCIM watcher and a running chat-app image scan when the server stops. */
    public static void release() {
        if (INSTANCE.observer != null) {
            INSTANCE.observer.stopWatching();
            INSTANCE.observer = null;
        }
        if (INSTANCE.scanThread != null) {
            INSTANCE.scanThread.cancel();
            INSTANCE.scanThread = null;
        }
        // With the context cleared, the commands that check it return null until initialize is
        // called again.
        INSTANCE.context = null;
    }

    /**
     * Stops all ThumbnailFactory work, unlike release, which stops the watcher and the scan. Any
     * exception is logged, not thrown.
     */
    public static void destroy() {
        try {
            ThumbnailFactory.getInstance().stopAll();
        } catch (Exception e) {
            Logger.info(TAG, "destroy() e = " + e.getMessage());
        }
    }

    /**
     * Returns the first media store row whose lowercased path matches, or null when the path is
     * null or no row matches. Each cursor opened here is closed.
     */
    private MediaItemInfo queryImageByPath(String filePath) {
        if (filePath == null) {
            return null;
        }
        MediaItemInfo mediaItem = null;
        String[] whereArgs = new String[]{filePath.toLowerCase()};
        Cursor c = MediaUtil.querySafely(context, IMAGE_URI, null, DATA_PATH_WHERE,
                whereArgs, null);
        if (c != null) {
            if (c == null || c.getCount() != 0) {
                if (c.moveToFirst()) {
                    mediaItem = new MediaItemInfo(
                            Objects.requireNonNull(ThumbnailManager.getInstance()), c);
                }
                c.close();
            } else {
                c.close();
            }
        }
        return mediaItem;
    }

    /**
     * Looks up a media store row by its _ID, returning null when nothing matches; the cursor is
     * closed on every path through the method.
     */
    public final MediaItemInfo findImageById(long imageId) {
        String[] args = new String[]{"" + imageId};
        Cursor cursor = MediaUtil.querySafely(context, IMAGE_URI, null, ID_WHERE, args, null);
        MediaItemInfo item = null;
        if (cursor != null) {
            if (cursor != null && cursor.getCount() == 0) {
                cursor.close();
            } else {
                if (cursor.moveToFirst()) {
                    item = new MediaItemInfo(
                            Objects.requireNonNull(ThumbnailManager.getInstance()), cursor);
                }
                cursor.close();
            }
        }
        return item;
    }

    /**
     * The reply is built before the scan starts and always says "ok!scanning...", so it reports
     * nothing about the scan's outcome. Only the request must be non-null.
     */
    private Message2 startWeixinScan(Message2 request) {
        if (request != null) {
            JSONObject resultObject = null;
            resultObject = new JSONObject();
            JSONArray resutArray = new JSONArray();
            Message2 msgRet = null;
            msgRet = new Message2();
            msgRet.setCmdId(request.getCmdId());
            msgRet.setSequence(request.getSequence());
            msgRet.setStatus(request.getStatus());
            resutArray.put("ok!scanning...");
            try {
                resultObject.put("SCAN_WEIXIN_IMAGES", resutArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONObject resultBody = JsonResults.buildObjectResult(resultObject);
            msgRet.setJsonBody(resultBody);

            // A still-running scan is cancelled first, so that at most one scan started here keeps
            // running.
            if (scanThread != null && scanThread.isAlive()) {
                scanThread.cancel();
                scanThread = null;
            }

            scanThread = new WeixinScanThread(this, (byte) 0);
            scanThread.start();
            return msgRet;
        }
        return null;
    }

    /**
     * "urgent" must be present, because getBoolean throws when it is missing. img_id_list may be
     * absent, which leaves the id list empty. The ids form the same "_id=? OR ..." clause as in
     * deletion. The rows found are handed to ThumbnailFactory with the urgent flag, and the reply
     * says "success".
     */
    private Message2 generateThumbnails(Context context, IoSession session, Message2 request)
            throws JSONException {
        if (context != null && session != null && request != null) {
            Message2 reply = null;
            ThumbnailRequest thumbRequest = null;
            if (request == null) {
                thumbRequest = null;
            } else {
                thumbRequest = new ThumbnailRequest(this);
                JSONObject param = request.getJsonBody();
                thumbRequest.urgent = param.getBoolean("urgent");
                JSONArray array = null;
                if (param.has("img_id_list")) {
                    array = param.getJSONArray("img_id_list");
                } else {
                    array = null;
                }
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jObject = array.getJSONObject(i);
                        String imageID = jObject.getString("id");
                        if (imageID != null) {
                            thumbRequest.imageIds.add(imageID);
                        }
                    }
                }
            }

            String ids[] = new String[thumbRequest.imageIds.size()];
            Logger.info(TAG, "_generatethumbnail() size = " + ids.length);
            ArrayList<ImageInfo> images = null;
            String where = null;
            StringBuilder sb = new StringBuilder();
            boolean first = true;
            for (int i = 0; i < thumbRequest.imageIds.size(); i++) {
                if (!first) {
                    sb.append(" OR ");
                }
                sb.append(MediaStore.Images.Media._ID + "=?");
                ids[i] = thumbRequest.imageIds.get(i);
                first = false;
            }

            where = sb.toString();
            ImageDB dB = ImageDB.getInstance();
            Context tContext = context;
            images = dB.queryImagesWithThumbs(ids, where, false, tContext);
            // The rows are copied into a Vector because ThumbnailFactory.insert takes a Vector of
            // BaseQueue.
            Vector<BaseQueue> pendingResults = new Vector<BaseQueue>(images);
            refreshThumbnails(pendingResults, context, thumbRequest.urgent);
            if (request != null) {
                reply = new Message2();
                reply.setCmdId(request.getCmdId());
                reply.setSequence(request.getSequence());
                reply.setStatus(request.getStatus());
                JSONObject resultBody = JsonResults.buildStringResult(true, "success");
                reply.setJsonBody(resultBody);
            }

            return reply;
        }
        return request;
    }

    /**
     * Returns null only for a null request. A JSON error is printed, and the fields after the
     * failing one keep the defaults set by BucketPageRequest.
     */
    private BucketPageRequest parseBucketRequest(Message2 request) {
        BucketPageRequest pageRequest = null;
        if (request == null) {
            pageRequest = null;
        } else {
            pageRequest = new BucketPageRequest(this);
            JSONObject jsonObject = request.getJsonBody();

            try {
                pageRequest.bucketId = jsonObject.getString("bucket_id");
                pageRequest.count = jsonObject.getInt("count");
                pageRequest.position = jsonObject.getInt("pos");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return pageRequest;
    }

    /**
     * Does nothing unless both the context and the handler are non-null. Commands are registered
     * before the DCIM watcher starts.
     */
    public final void initialize(Context context, MessageHandler pushManager) {
        if (context != null && pushManager != null) {
            this.context = context;
            short commands[] = commandCodes;

            for (short cid : commands) {
                pushManager.addCallback(cid, this);
            }

            if (dcimPath == null) {
                // API level 8 and above use the public DCIM directory call; older levels append
                // "/DCIM" to the external storage root.
                if (Build.VERSION.SDK_INT >= 8) {
                    dcimPath = Environment.getExternalStoragePublicDirectory
                            (Environment.DIRECTORY_DCIM).toString();
                } else {
                    dcimPath = Environment.getExternalStorageDirectory().getPath()
                            + "/DCIM";
                }
            }

            String path = dcimPath;
            // New files under DCIM reach FileCreateWatcher, which calls retryFetchThumbnail on
            // this instance.
            observer = new DirectoryWatcher(path, new FileCreateWatcher(this, (byte) 0));
            observer.startWatching();
        }
    }
}
