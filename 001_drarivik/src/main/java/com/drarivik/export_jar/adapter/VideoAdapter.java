/*
 * Mirrors the image adapter for video: dispatch starts a fresh VideoDbManager per request, and
 * onResult turns the result into JSON strings sent through PacketUtils. The finally block closes
 * the socket afterwards. dispatch never forwards request data, passing null for every type, and it
 * adds a type 12. The result handling reuses the image keys and the fixed command 24578, so
 * replies look like image replies. The shared instance keeps no per-request state.
 */
package com.drarivik.export_jar.adapter;

import android.content.Context;

import com.drarivik.export_jar.core.PacketUtils;
import com.drarivik.export_jar.common.log.Logger;
import com.drarivik.export_jar.datamanager.VideoDbManager;
import com.drarivik.export_jar.framework.callback.DataCallback;
import com.drarivik.export_jar.media.bean.VideoInfo;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class VideoAdapter implements DataCallback {

    /**
     * Lazily created shared adapter; no other fields exist, so sharing it across requests carries
     * no state between them.
     */
    private static VideoAdapter instance = null;

    /**
     * Synchronized on the class so concurrent first calls create only one instance.
     */
    public static synchronized VideoAdapter getInstance() {
        if (instance == null) {
            instance = new VideoAdapter();
        }
        return instance;
    }

    /**
     * 异步处理回调数据模块
     *
     * @param sendBack 请求类型
     * @param type     数据CMD类型
     * @param data     数据内容
     * @param socket   数据传输通道
     */
    @Override
    public void onResult(int sendBack, int type, Object data, Socket socket) {
        try {
            switch (sendBack) {
                case 4:
                    // Unchecked cast to a list of VideoInfo; a wrong type throws
                    // ClassCastException, which is logged and then the socket is closed.
                    ArrayList<VideoInfo> videoInfoArrayList = (ArrayList<VideoInfo>) data;
                    if (videoInfoArrayList != null) {
                        JSONObject jsonObject = new JSONObject();
                        JSONArray jsonArray = new JSONArray();
                        // The same array is put under the key on every pass. Three videos give
                        // {"image_info_list":[a,b,c]}, while an empty list leaves the object as
                        // {}.
                        for (int i = 0; i < videoInfoArrayList.size(); i++) {
                            jsonArray.put(videoInfoArrayList.get(i).ToJson());
                            jsonObject.put("image_info_list", jsonArray);
                        }
                        Logger.log("ThumbnailFactoryrun", "PC_GET_IMAGEINFO result:" + jsonObject.toString());
                        // Sent under the fixed command 24578, not the incoming type, with the same
                        // key the image path uses.
                        PacketUtils.sendString(24578, jsonObject.toString());
                    }
                    break;

                case 6:
                    JSONObject mJsonObject = (JSONObject) data;
                    Logger.log("PC_GET_IMAGELIST_FORM_OTHERBUCKET", mJsonObject.toString());
                    if (mJsonObject != null) {
                        // bucket_type is read as an int before sending, so a missing field throws
                        // and neither packet is sent.
                        int nType = mJsonObject.getInt("bucket_type");
                        // First the received object is echoed, then a second packet carries an
                        // empty image_list_by_bucket array with the same bucket type. Both use the
                        // incoming type.
                        PacketUtils.sendString(type, mJsonObject.toString());

                        JSONObject result = new JSONObject();
                        result.put("image_list_by_bucket", new JSONArray());
                        result.put("bucket_type", nType);
                        PacketUtils.sendString(type, result.toString());
                    }
                    break;

                case 3:
                    // 这里封装的是一个JSONObject
                    JSONObject nJsonObject = (JSONObject) data;
                    if (nJsonObject != null) {
                        // Same echo-then-empty-list pattern as case 6, with bucket_type read as a
                        // long and the array keyed image_list_by_date.
                        long lType = nJsonObject.getLong("bucket_type");
                        PacketUtils.sendString(type, nJsonObject.toString());

                        JSONObject result = new JSONObject();
                        result.put("image_list_by_date", new JSONArray());
                        result.put("bucket_type", lType);
                        PacketUtils.sendString(type, result.toString());
                    }
                    break;
                case 2:
                    // Forwards the received JSONObject unchanged under the incoming type.
                    PacketUtils.sendString(type, ((JSONObject) data).toString());
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Logger.log("VideoAdapter", e.toString());
        } finally {
            // Runs after every sendBack value and every failure, so each onResult call ends the
            // connection. The log lines then show its state.
            if (socket != null) {
                try {
                    socket.close();
                    Logger.log("VideoAdapter", "ImageAdapter test socket connetct state!");
                    Logger.log("VideoAdapter", "ImageAdapter mSocket.isClosed:" + socket.isClosed() + " isConnected：" + socket.isConnected());
                } catch (IOException e) {
                    Logger.log("VideoAdapter", e.toString());
                }
            }
        }
    }

    /**
     * 分发数据处理模块
     *
     * @param cxt    上下文环境
     * @param socket 数据传输通道
     * @param type   数据CMD类型
     */
    public boolean dispatch(Context cxt, Socket socket, int type, int userType) {
        // No case forwards data; every manager gets null. Types 0 to 4, 6 and 12 pass this adapter
        // as the callback, while 5 and 7 to 11 pass null. Unknown types start nothing.
        switch (type) {
            case 0:
                new VideoDbManager().execute(cxt, this, null, socket, type, userType);
                break;
            case 1:
                new VideoDbManager().execute(cxt, this, null, socket, type, userType);
                break;
            case 2:
                new VideoDbManager().execute(cxt, this, null, socket, type, userType);
                break;
            case 3:
                new VideoDbManager().execute(cxt, this, null, socket, type, userType);
                break;
            case 4:
                new VideoDbManager().execute(cxt, this, null, socket, type, userType);
                break;
            case 5:
                new VideoDbManager().execute(cxt, null, null, socket, type, userType);
                break;
            case 6:
                new VideoDbManager().execute(cxt, this, null, socket, type, userType);
                break;
            case 7:
                new VideoDbManager().execute(cxt, null, null, socket, type, userType);
                break;
            case 8:
                new VideoDbManager().execute(cxt, null, null, socket, type, userType);
                break;
            case 9:
                new VideoDbManager().execute(cxt, null, null, socket, type, userType);
                break;
            case 10:
                new VideoDbManager().execute(cxt, null, null, socket, type, userType);
                break;
            case 11:
                new VideoDbManager().execute(cxt, null, null, socket, type, userType);
                break;
            case 12:
                new VideoDbManager().execute(cxt, this, null, socket, type, userType);
                break;
            default:
                break;
        }
        // Always false, whatever the type.
        return false;
    }

}
