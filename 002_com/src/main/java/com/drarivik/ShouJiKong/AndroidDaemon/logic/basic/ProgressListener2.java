package com.drarivik.ShouJiKong.AndroidDaemon.logic.basic;

/**
 * Callback for reporting progress as an integer percent; implementations receive each change.
 */
public interface ProgressListener2 {
    
    /**
     * 进度变化事件处理
     * @param percent 进度值
     */
    public void onProgress(int percent);
}
