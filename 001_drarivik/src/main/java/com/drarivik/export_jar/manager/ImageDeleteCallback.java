/*
 * Receives the outcome of a deletion started by CImageManager through ImageDeleteManager. It
 * pushes that outcome to the client through PushManager under code 2056, as a delete_result_list
 * with a bucket_type and plugged field. Any exception while building or pushing is logged, not
 * thrown.
 */
package com.drarivik.export_jar.manager;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

import com.drarivik.export_jar.common.log.Logger;
import com.drarivik.export_jar.framework.file.ImageDeleteListener;
import com.drarivik.export_jar.server.PushManager;

final class ImageDeleteCallback implements ImageDeleteListener {
    final CImageManager manager;
    /**
     * Set to -1 in the constructor and not changed in this class, so every push here reports
     * bucket_type -1.
     */
    private int bucketType;

    private ImageDeleteCallback(CImageManager manager) {
        this.manager = manager;
        bucketType = -1;
    }

    ImageDeleteCallback(CImageManager manager, byte marker) {
        this(manager);
    }

    @Override
    public final void onFinished(Vector<String> deletePathList, boolean deleteStatus) {
        try {
            JSONObject result = new JSONObject();
            JSONArray resultArray = new JSONArray();

            for (int i = 0; i < deletePathList.size(); i++) {
                String deletedPath = deletePathList.get(i);
                JSONObject resultObject = new JSONObject();
                // The "id" key carries the deleted file's path, and each entry reports result 0;
                // deleteStatus is not read.
                resultObject.put("id", deletedPath);
                resultObject.put("result", 0);
                resultArray.put(resultObject);
            }
            // The caller's vector is emptied after its paths are copied into the JSON.
            deletePathList.clear();
            result.put("delete_result_list", resultArray);
            result.put("bucket_type", bucketType);
            result.put("plugged", 0);

            PushManager.getInstance().pushJson((short) 2056, result);
        } catch (Exception e) {
            Logger.error(CImageManager.TAG, e.toString());
        }
    }
}
