/*
 * Base for query tasks. execute stores the request fields, runs the subclass's queryData, then
 * routes the outcome. A non-null result goes to the callback with the stored type, action and
 * socket. With no result and no callback, the socket is closed. With no result but a callback,
 * only a warning is logged. The fields stay set afterwards, so getType, getAction and getSocket
 * report the last run.
 */
package com.drarivik.export_jar.framework.callback;

import android.content.Context;

import com.drarivik.export_jar.common.log.Logger;

import java.io.IOException;
import java.net.Socket;

public abstract class DataTask {
    private int type = 0;
    private DataCallback callback;
    private Socket socket;
    private int action;
    private Object data;

    public final int getType() {
        return type;
    }

    /**
     * 需要子类实现不同的查询
     */
    public Object queryData(Object data, Context context) {
        // The default returns null, so a subclass that does not override this never reaches the
        // callback.
        return null;
    }

    /**
     * 具体的查询工作执行在queryData方法里面
     * @param data 请求数据
     * @param type  请求组件类型
     */
    public void execute(Context context, DataCallback callback, Object data, Socket socket, int type,
            int action) {
        try {
            this.data = data;
            this.callback = callback;
            this.socket = socket;
            this.type = type;
            this.action = action;

            Object map = null;
            // Within this block only socket.close() can throw IOException, and it is logged. Any
            // other exception is dropped by the outer catch.
            try {
                Logger.debug("DataManager", "search data!");

                map = queryData(data, context);

                if (map != null && this.callback != null) {
                    this.callback.onResult(this.type, this.action, map, this.socket);
                } else if (map == null && this.callback == null) {
                    if (null != this.socket) {
                        this.socket.close();
                    }
                } else if (map == null && this.callback != null) {
                    Logger.warn("DataManager",
                            "data exception!" + "action:" + this.action);
                }
            } catch (IOException e) {
                Logger.debug("DataManager", e.toString());
            }
        } catch (Exception ex) {

        }
    }

    public final int getAction() {
        return action;
    }

    public final Socket getSocket() {
        return socket;
    }
}
