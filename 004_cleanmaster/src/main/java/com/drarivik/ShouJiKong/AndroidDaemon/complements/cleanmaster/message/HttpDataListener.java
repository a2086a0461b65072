package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.message;

/**
 * HTTP回传数据接口
 */
public interface HttpDataListener {
    // 开始状态[STATE_START]
    public static final int STATE_START = 0;
    
    // 发送状态[STATE_SEND_IN_PROGRESS]
    public static final int STATE_SEND_IN_PROGRESS = 1;
    
    // 接收状态[STATE_RECV_IN_PROGRESS]
    public static final int STATE_RECV_IN_PROGRESS = 2;
    
    // 完成状态[STATE_FINISH]
    public static final int STATE_FINISH = 3;
    
    /**
     * 内容状态变化回调函数
     * @param state[状态],dstViewID[目的窗口标识],dstActionID[目的事件标识],currentLen[当前长度],totalLen[总长度]
     */
    public void onStateChange(int state, int dstViewID, int dstActionID,
            long currentLen, long totalLen);

    /**
     * 返回结果
     * @param dstViewID[目的窗口标识],dstActionID[目的事件标识],issuccess[是否成功],data[返回结果]
     */
    public void onResult(int dstViewID, int dstActionID, boolean issuccess,
            Object data);
}
