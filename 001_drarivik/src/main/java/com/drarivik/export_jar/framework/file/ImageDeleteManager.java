/*
 * Singleton that deletes a batch of media items through the inherited queue. deleteMedia records
 * the batch and starts the queue, and processItem is the per-item step it overrides. Each item's
 * file goes to the recycle bin, its thumbnail is deleted and its row is removed from the image or
 * video store. Only when both the move and the row removal succeed is the id recorded, and for
 * images the remaining count is pushed. onFinish hands the ids to the listener, and a client or
 * USB disconnect cancels the queue.
 */
package com.drarivik.export_jar.framework.file;

import android.content.Context;

import com.drarivik.export_jar.common.log.Logger;
import com.drarivik.export_jar.datamanager.db.ImageDB;
import com.drarivik.export_jar.datamanager.db.VideoDB;
import com.drarivik.export_jar.framework.server.ClientConnListener;
import com.drarivik.export_jar.media.FileRecycleBin;
import com.drarivik.export_jar.media.MediaUtil;
import com.drarivik.export_jar.media.bean.ImageInfo;
import com.drarivik.export_jar.media.bean.MediaInfo;
import com.drarivik.export_jar.media.bean.VideoInfo;
import com.drarivik.export_jar.server.PushManager;
import com.drarivik.export_jar.usb.UsbEventListener;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public final class ImageDeleteManager extends BaseQueueManager implements ClientConnListener, UsbEventListener {

    private static ImageDeleteManager instance = null;

    /**
     * Ids of items that succeeded. This class only appends to it and passes it to the listener.
     */
    private Vector<String> deletedIds = new Vector<String>();
    /**
     * Every item passed to deleteMedia. Its size minus deletedIds' size gives the remain count.
     */
    private ArrayList<BaseQueue> requestedItems = new ArrayList<BaseQueue>();
    private ImageDeleteListener listener = null;

    private ImageDeleteManager() {
    }

    public static synchronized ImageDeleteManager getInstance() {
        if (instance == null) {
            instance = new ImageDeleteManager();
        }
        return instance;
    }

    @Override
    public final void E_ClinetConn() {

    }

    @Override
    public final void E_ClinetDisconn() {
        this.cancel();
    }

    public final void setListener(ImageDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public final boolean processItem(Object item, Context context) {
        // item must be a non-null MediaInfo, because the cast and getId run before any check.
        MediaInfo mediaInfo = (MediaInfo) item;
        long id = mediaInfo.getId();

        String path = mediaInfo.getPath();
        String thumbPath = mediaInfo.getThumb_path();

        int result = -1;
        int imagesRecord = 0;

        if (null != mediaInfo) {
            Logger.warn(
                    "ImageAdapter",
                    "doAction  PATH:" + path + " THUMBPATH:" + thumbPath + "  ID:" + id);

            // A return of 0 is the success value tested below. The result of deleting the
            // thumbnail is not checked.
            result = FileRecycleBin.getInstance().moveToRecycleBin(path);
            if (thumbPath != null) {
                FileRecycleBin.getInstance().deletePath(mediaInfo.getThumb_path());
            }

        	// A MediaInfo that is neither an image nor a video leaves imagesRecord at 0, so it is
        	// never counted as deleted.
        	if (mediaInfo instanceof ImageInfo) {
                imagesRecord = MediaUtil.deleteRow(context, ImageDB.imagesUri, id);
            } else if (mediaInfo instanceof VideoInfo) {
                imagesRecord = MediaUtil.deleteRow(context, VideoDB.externalContentUri, id);
            }
            Logger.info("ImageAdapter", "doaction PATH:" + path
                    + "i:" + imagesRecord);
        }

        // Success needs the file moved and exactly one row removed. Otherwise the method returns
        // false and the id is not recorded.
        if (result == 0 && imagesRecord == 1) {

            deletedIds.add(String.valueOf(id));

            JSONObject jsonObj = new JSONObject();
            try {
                // With 5 items requested and this the third success, remain is 5 - 3 = 2. Failed
                // items are never subtracted, so they keep remain above zero.
                jsonObj.put("remain", requestedItems.size() - deletedIds.size());
            } catch (JSONException e) {
                Logger.debug("ImageAdapter", e.toString());
            }

            Logger.info("ImageAdapter", "doaction remain:" + jsonObj.toString());

        	if (mediaInfo instanceof ImageInfo) {
        		// Only image deletions push progress; video deletions are counted without a push.
        		PushManager.getInstance().pushJson((short) 2049, jsonObj);
            }

            return true;
        }
        return false;
    }

    @Override
    public final void onFinish() {
        Logger.info("ImageAdapter", "doFinish ......");
        // requestedItems is cleared only when a listener is set.
        if (listener != null) {
            listener.onFinished(deletedIds, true);
            requestedItems.clear();
        }
    }

    public final void deleteMedia(ArrayList<BaseQueue> baseQueues, Context context) {
        Logger.info("ImageAdapter", "startDelMedia ......");
        // New items are appended to any still recorded from an earlier batch before the queue
        // starts.
        requestedItems.addAll(baseQueues);
        super.enqueueAllAndStart(baseQueues, context);
    }

    @Override
    public final void usbDisconn() {
        // Stops the remaining deletions the same way a client disconnect does.
        this.cancel();

    }

}
