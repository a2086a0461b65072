/*
 * Receives a finished DataTask's result together with its type, action and socket.
 */
package com.drarivik.export_jar.framework.callback;

import java.net.Socket;

public interface DataCallback {
    /**
     * 任务执行完毕后的回调,由DataTask来触发这个方法
     * @param type 组件类型
     */
    public void onResult(int type, int action, Object map, Socket socket);
}
