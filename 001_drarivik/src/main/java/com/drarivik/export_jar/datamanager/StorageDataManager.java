/*
 * Answers storage requests by type. Type 0 counts the top-level entries of external storage, type
 * 1 creates a directory from a client-supplied relative path, and other types go to the DataTask
 * base. A relative path is used only if its canonical form stays inside the storage root.
 */
package com.drarivik.export_jar.datamanager;

import android.content.Context;
import android.os.Environment;

import com.drarivik.export_jar.common.log.Logger;
import com.drarivik.export_jar.file.FileUtil;
import com.drarivik.export_jar.framework.callback.DataTask;

import java.io.File;
import java.io.IOException;
import java.net.Socket;

import org.json.JSONException;
import org.json.JSONObject;

public final class StorageDataManager extends DataTask {

    /**
     * Returns {"filesize": -1} when storage is not mounted and {"filesize": n} with the number of
     * top-level entries otherwise. It returns null if listFiles gives null or the JSON call fails.
     */
    private static Object getExternalFileCount() {
        try {
            if (!"mounted".equals(Environment.getExternalStorageState())) {
                JSONObject json = new JSONObject();
                json.put("filesize", -1);
                return json;
            }
            File[] files = Environment.getExternalStorageDirectory().listFiles();
            if (files != null) {
                JSONObject json = new JSONObject();
                json.put("filesize", files.length);
                return json;
            }
        } catch (JSONException e) {
            Logger.log("FileDBManager", e.toString());
        }
        return null;
    }

    /**
     * Canonical paths resolve "." and ".." before the comparison. Appending the separator keeps
     * base /sdcard from matching /sdcard2/x, while /sdcard/x and /sdcard itself pass. Any
     * IOException counts as outside the base.
     */
    private static boolean isInsideBase(String base, String path) {
        try {
            String basePath = new File(base).getCanonicalPath();
            String targetPath = new File(path).getCanonicalPath();
            return targetPath.equals(basePath)
                    || targetPath.startsWith(basePath.endsWith(File.separator)
                            ? basePath : basePath + File.separator);
        } catch (IOException e) {
            Logger.log("FileDBManager", e.toString());
            return false;
        }
    }

    @Override
    public final void execute(Context appContext,
            com.drarivik.export_jar.framework.callback.DataCallback callback,
            Object params, Socket jSocket, int dataType, int requestType) {
        super.execute(appContext, callback, params, jSocket, dataType,
                requestType);
    }

    @Override
    public final Object queryData(Object params, Context appContext) {
        switch (this.getType()) {
        case 0:
            return getExternalFileCount();
        case 1: {
            String filePath = (String) params;
            if (!filePath.equals("")) {
                // Backslashes become slashes, so \Music\New turns into /Music/New. The path is
                // appended to the root with no separator added.
                filePath = filePath.replace('\\', '/');
                String basePath = Environment.getExternalStorageDirectory()
                        .getPath();
                StringBuilder fullPath = new StringBuilder(basePath);
                fullPath.append(filePath);
                if (!isInsideBase(basePath, fullPath.toString())) {
                    break;
                }
                FileUtil.createDirectory(fullPath.toString());
                String tempPath = fullPath.toString();
                // Strips the last segment one at a time until FileUtil.exists reports an existing
                // path.
                while (!FileUtil.exists(tempPath)) {
                    tempPath = tempPath.substring(0, tempPath.lastIndexOf('/'));
                }
            }
        }
            break;
        default:
            return super.queryData(params, appContext);
        }
        return null;
    }
}
