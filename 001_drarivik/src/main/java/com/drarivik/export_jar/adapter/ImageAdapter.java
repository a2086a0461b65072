/*
 * Bridges image requests arriving on a socket to ImageDBManager work and sends the results back as
 * JSON strings. dispatch picks a request type, starts a fresh ImageDBManager and, for some types,
 * registers this adapter as the callback. onResult turns the returned list or JSONObject into one
 * or two strings sent through PacketUtils. It then closes the socket whatever happened. The single
 * shared instance keeps no per-request state, so the socket travels with each call.
 */
package com.drarivik.export_jar.adapter;

import android.content.Context;

import com.drarivik.export_jar.core.PacketUtils;
import com.drarivik.export_jar.common.log.Logger;
import com.drarivik.export_jar.datamanager.ImageDBManager;
import com.drarivik.export_jar.framework.callback.DataCallback;
import com.drarivik.export_jar.media.bean.ImageInfo;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ImageAdapter implements DataCallback {

    /**
     * Lazily created shared adapter; the class has no other fields, so every caller gets the same
     * stateless callback object.
     */
    private static ImageAdapter instance = null;

    /**
     * Synchronized on the class so two threads making the first call cannot each build an
     * instance.
     */
    public static synchronized ImageAdapter getInstance() {
        if (instance == null) {
            instance = new ImageAdapter();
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
                    // Unchecked cast: data is expected to be a list of ImageInfo, and any other
                    // type throws ClassCastException, which the catch below logs before the socket
                    // is closed.
                    ArrayList<ImageInfo> imageInfoArrayList = (ArrayList<ImageInfo>) data;
                    if (imageInfoArrayList != null) {
                        JSONObject jsonObject = new JSONObject();
                        JSONArray jsonArray = new JSONArray();
                        // The key is put again on each pass with the same array. Two items give
                        // {"image_info_list":[a,b]}, while an empty list never adds the key and
                        // the string sent is {}.
                        for (int i = 0; i < imageInfoArrayList.size(); i++) {
                            jsonArray.put(imageInfoArrayList.get(i).ToJson());
                            jsonObject.put("image_info_list", jsonArray);
                        }
                        Logger.log("ThumbnailFactoryrun", "PC_GET_IMAGEINFO result:" + jsonObject.toString());
                        // Sent under the fixed command 24578 rather than the incoming type.
                        PacketUtils.sendString(24578, jsonObject.toString());
                    }
                    break;

                case 6:
                    JSONObject mJsonObject = (JSONObject) data;
                    Logger.log("PC_GET_IMAGELIST_FORM_OTHERBUCKET", mJsonObject.toString());
                    if (mJsonObject != null) {
                        // bucket_type is read before any send, so a missing or non-numeric field
                        // throws JSONException and nothing goes out.
                        int nType = mJsonObject.getInt("bucket_type");
                        // Two packets go out under the same type: first the received object as is,
                        // then an object with an empty list and the same bucket type, for example
                        // {"image_list_by_bucket":[],"bucket_type":1}.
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
                        // Same two-packet pattern as case 6, but bucket_type is read as a long and
                        // the empty array is keyed image_list_by_date.
                        long lType = nJsonObject.getLong("bucket_type");
                        PacketUtils.sendString(type, nJsonObject.toString());

                        JSONObject result = new JSONObject();
                        result.put("image_list_by_date", new JSONArray());
                        result.put("bucket_type", lType);
                        PacketUtils.sendString(type, result.toString());
                    }
                    break;
                case 2:
                    // Sends the received JSONObject unchanged under the incoming type.
                    PacketUtils.sendString(type, ((JSONObject) data).toString());
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Logger.log("ImageAdapter", e.toString());
        } finally {
            // Runs for every sendBack value, including unmatched ones and failed sends, so each
            // call ends the connection. The log lines afterwards report its closed and connected
            // state.
            if (socket != null) {
                try {
                    socket.close();
                    Logger.log("ImageAdapter", "ImageAdapter test socket connetct state!");
                    Logger.log("ImageAdapter", "ImageAdapter mSocket.isClosed:" + socket.isClosed() + " isConnected：" + socket.isConnected());
                } catch (IOException e) {
                    Logger.log("ImageAdapter", e.toString());
                }
            }
        }
    }

    /**
     * 分发数据处理模块
     *
     * @param cxt    上下文环境
     * @param data   数据内容
     * @param socket 数据传输通道
     * @param type   数据CMD类型
     */
    public boolean dispatch(Context cxt, Object data, Socket socket, int type, int userType) {
        // Each known type starts a fresh ImageDBManager. Types 1, 2, 3, 4 and 6 pass this adapter
        // as the callback while 0, 5 and 7 to 11 pass null. Types 2 and 7 to 11 drop the incoming
        // data. Unknown types start nothing and leave the socket untouched here.
        switch (type) {
            case 0:
                new ImageDBManager().execute(cxt, null, data, socket, type, userType);
                break;
            case 1:
                new ImageDBManager().execute(cxt, this, data, socket, type, userType);
                break;
            case 2:
                new ImageDBManager().execute(cxt, this, null, socket, type, userType);
                break;
            case 3:
                new ImageDBManager().execute(cxt, this, data, socket, type, userType);
                break;
            case 4:
                new ImageDBManager().execute(cxt, this, data, socket, type, userType);
                break;
            case 5:
                new ImageDBManager().execute(cxt, null, data, socket, type, userType);
                break;
            case 6:
                new ImageDBManager().execute(cxt, this, data, socket, type, userType);
                break;
            case 7:
                new ImageDBManager().execute(cxt, null, null, socket, type, userType);
                break;
            case 8:
                new ImageDBManager().execute(cxt, null, null, socket, type, userType);
                break;
            case 9:
                new ImageDBManager().execute(cxt, null, null, socket, type, userType);
                break;
            case 10:
                new ImageDBManager().execute(cxt, null, null, socket, type, userType);
                break;
            case 11:
                new ImageDBManager().execute(cxt, null, null, socket, type, userType);
                break;
            default:
                break;
        }
        // Always false, whatever the type, so the caller cannot tell a handled type from an
        // unhandled one by this value.
        return false;
    }

}
