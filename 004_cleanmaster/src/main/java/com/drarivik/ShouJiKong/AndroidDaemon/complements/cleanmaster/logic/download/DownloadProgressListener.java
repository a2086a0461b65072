package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.download;

/**
 * 下载进度变更监听器<br>
 */
public interface DownloadProgressListener {
    /**
     * 下载进行中,进度发生改变时调用<br>
     */
    public void onProgress(int total, int progress, int percent);
}
