package com.drarivik.export_jar.media;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.drarivik.export_jar.app.AppHelper;
import com.drarivik.export_jar.common.log.Logger;
import com.drarivik.export_jar.datamanager.db.ImageDB;
import com.drarivik.export_jar.datamanager.db.VideoDB;
import com.drarivik.export_jar.datamanager.prefs.ExportPrefs;
import com.drarivik.export_jar.manager.ConnectionListener;
import com.drarivik.export_jar.media.bean.ImageInfo;
import com.drarivik.export_jar.media.bean.VideoInfo;
import com.drarivik.export_jar.server.Message2;
import com.drarivik.export_jar.server.PushManager;

import java.util.ArrayList;

import org.apache.mina.core.session.IoSession;
import org.json.JSONObject;

/**
 * Scans a fixed list of file paths through the system media scanner and, once every path has
 * reported back, pushes one completion message. Per-file results are pushed for added or recovered
 * images.
 */
public final class MediaScannerNew implements MediaScannerConnection.MediaScannerConnectionClient {
    private static final String TAG = "MediaScannerNew";
    private final Context context;
    private final ArrayList<String> paths;
    private final ScannerType scannerType;
    private final Message2 ioHelper;
    private final IoSession session;
    private final int totalCount;
    private int scanCount = 0;
    private boolean notifyEnabled = true;
    private MediaScannerConnection connection = null;

    public MediaScannerNew(final Context context, final ArrayList<String> paths, final ScannerType scannerType) {
        this.scannerType = scannerType;
        this.context = context;
        this.session = null;
        this.ioHelper = null;
        this.paths = paths;
        // The completion check in onScanCompleted compares against paths.size(), so the list must
        // not change size while a scan is running.
        this.totalCount = paths.size();
    }

    /**
     * Copies the single row at an internal-storage URI into the image table, keeping every column
     * except _id, so the provider assigns a fresh id. Returns null when the query does not yield
     * exactly one row or when anything throws.
     */
    private Uri copyToImageDB(final Uri uri) {
        if (uri == null || this.context == null)
            return null;
        Cursor cursor = null;
        Uri sUri = null;
        try {
            cursor = this.context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.getCount() == 1 && cursor.moveToFirst()) {
                final int nColumn = cursor.getColumnCount();
                final ContentValues content = new ContentValues();
                for (int i = 0; i < nColumn; i++) {
                    final String columnName = cursor.getColumnName(i);
                    // Dropping _id stops the insert from reusing the source row's key.
                    if (columnName == null || !columnName.equals("_id")) {
                        content.put(columnName, cursor.getString(i));
                    }
                }
                sUri = this.context.getContentResolver().insert(ImageDB.imagesUri, content);
            }
        } catch (Exception e) {
            Logger.printException(TAG, e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        return sUri;
    }

    /**
     * Adds "id:" to the stored id list only when that list is already non-empty. For example,
     * "12:" becomes "12:34:". An empty stored value is never started here.
     */
    private static void appendId(final long id) {
        StringBuffer sb = null;
        if (ExportPrefs.getString(ExportPrefs.idKey, "").length() > 0) {
            sb = new StringBuffer(ExportPrefs.getString(ExportPrefs.idKey, ""));
        }
        if (sb != null) {
            sb.append(id + ":");
            ExportPrefs.putString(ExportPrefs.idKey, sb.toString());

        }
    }

    public final void startScan() {
        Logger.info(TAG, "startScannerByPush!");
        // A second call while a connection exists is ignored, so the scan can start only once per
        // instance.
        if (this.context == null || this.paths == null || this.totalCount <= 0 || this.connection != null)
            return;
        this.connection = new MediaScannerConnection(this.context, this);
        this.connection.connect();
    }

    @Override
    public final void onMediaScannerConnected() {
        Logger.info(TAG, "onMediaScannerConnected!");
        // One scanFile request is issued per non-null path. Null entries get no callback, yet they
        // still count in paths.size().
        for (final String path : this.paths) {
            if (path != null) {
                this.connection.scanFile(path, AppHelper.getMimeType(path));
            }
        }
    }

    @Override
    public final void onScanCompleted(final String path, final Uri uri) {
        try {
            Logger.debug(TAG, "onScanCompleted !path=" + path + " uri=" + uri);
            if (this.scannerType == ScannerType.ADDIMAGE || this.scannerType == ScannerType.RECOVERIMAGE) {// 添加图片的情況
                if (uri != null) {
                    final String strUrl = uri.toString();
                    // Takes the id from the last URI segment. For example, ".../images/media/57"
                    // gives 57. A non-numeric tail throws, and the finally block still counts the
                    // file.
                    long nID = Long.valueOf(strUrl.substring(strUrl.lastIndexOf('/') + 1, strUrl.length()));
                    Logger.verbose(TAG, "onScanCompleted !nID=" + nID);

                    // Internal-storage images are copied into the image table, and the new row id
                    // replaces nID, but only when it parsed as greater than zero.
                    if (uri.toString().contains("/internal/")) {
                        Logger.debug(TAG, "onScanCompleted()  is internal uri = " + uri.toString());
                        final Uri uri1 = this.copyToImageDB(uri);
                        long tmpID = -1;
                        if (uri1 != null) {
                            try {
                                tmpID = ContentUris.parseId(uri1);
                            } catch (Exception e) {
                                Logger.printException(TAG, e);
                            }
                            if (tmpID > 0) {
                                nID = tmpID;
                            }
                        }
                        Logger.debug(TAG, "onScanCompleted() tmpId = " + tmpID);
                    }

                    final ImageInfo info = ImageDB.getInstance()
                            .findImageInfoWithThumb(nID, this.context);
                    if (info != null && info.getPath() != null) {
                        appendId(info.getId());
                        if (this.scannerType == ScannerType.ADDIMAGE) {
                            // info is already known to be non-null here, so this always pushes,
                            // whatever notifyEnabled says. Losing the connection only suppresses
                            // the final completion message.
                            if (info != null || this.notifyEnabled) {
                                if (!ConnectionListener.getInstance().isConnected()) {
                                    this.notifyEnabled = false;
                                }
                                final JSONObject paramJSONobj = new JSONObject();
                                paramJSONobj.put("result_list", info.AddImgToJsonSuccess());
                                PushManager.getInstance().pushJson((short) 2050, paramJSONobj);
                            }
                            Logger.debug(TAG, "onScanCompleted ! send MEDIA_ADD_IMG_FILE message!");
                        } else if (this.scannerType == ScannerType.RECOVERIMAGE) {
                            if (info != null || this.notifyEnabled) {
                                if (!ConnectionListener.getInstance().isConnected()) {
                                    this.notifyEnabled = false;
                                }
                                final JSONObject paramJSONobj = new JSONObject();
                                paramJSONobj.put("result_list", info.AddImgToJsonSuccess());
                                PushManager.getInstance().pushJson((short) 2054, paramJSONobj);
                            }
                            Logger.debug(TAG, "onScanCompleted ! send RECOVERIMAGE message!");
                        }
                    }
                }
            } else if (this.scannerType == ScannerType.ADDVIDEO || this.scannerType == ScannerType.RECOVERVIDEO) {// 添加视频
                Uri videoUri = VideoDB.externalContentUri;
                if (uri != null) {
                    final String strUrl = uri.toString();
                    long nID = Long.valueOf(strUrl.substring(strUrl.lastIndexOf('/') + 1, strUrl.length()));
                    // The provider is chosen from the URI text, so the id is looked up in the same
                    // volume it came from.
                    if (strUrl.contains("internal")) {
                        videoUri = VideoDB.internalContentUri;
                    }
                    Logger.verbose(TAG, "onScanCompleted !nID=" + nID);
                    final VideoDB sVideoDB = VideoDB.getInstance();
                    final VideoInfo info = sVideoDB.getVideoInfoByUri(nID,
                            videoUri, this.context);
                    if (info != null && info.getPath() != null) {
                        // This JSON is built and the id recorded, but nothing is pushed for
                        // videos.
                        final JSONObject fileInfo = new JSONObject();
                        fileInfo.put("id", "" + info.getId());
                        fileInfo.put("date", "" + info.getDate_modified());
                        fileInfo.put("file_path", info.getPath());
                        fileInfo.put("size", "" + info.getSize());
                        fileInfo.put("display_name", info.getDisplay_name());
                        fileInfo.put("duration", info.getDuratio());
                        fileInfo.put("thumbnail_path", info.getThumb_path());
                        MediaScannerNew.appendId(info.getId());

                        if (this.scannerType == ScannerType.ADDVIDEO) {
                            Logger.debug(TAG, "onScanCompleted ! send MEDIA_ADD_VIDEOS message!");
                        } else if (this.scannerType == ScannerType.RECOVERIMAGE) {
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        } finally {
            // This runs for every callback, even failed ones, so the completion message fires once
            // the count matches. It would never fire if the scanner skipped a path, for example a
            // null one.
            ++scanCount;
            if (scanCount == paths.size()) {
                if (connection != null && connection.isConnected())
                    connection.disconnect();

                // The count is reset so that a reused connection could start counting again from
                // zero.
                scanCount = 0;
                final JSONObject result = new JSONObject();
                final JSONObject data = new JSONObject();
                try {
                    result.put("result", 0);
                    data.put("data", result);
                } catch (Exception e) {
                    Logger.error(TAG, e.toString());
                }
                if (this.notifyEnabled)
                    PushManager.getInstance().pushJson((short) 2052, data);
            }
        }
    }

    public enum ScannerType {
        //删除图片
        DELIMAGE,
        //添加图片
        ADDIMAGE,
        //恢复图片
        RECOVERIMAGE,
        //删除视频
        DELVIDEO,
        //添加视频
        ADDVIDEO,
        //恢复视频
        RECOVERVIDEO,
    }
}
