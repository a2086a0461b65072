/*
 * Pairs an ApplicationInfo with a file count and total size, both -1 until setFileDetail fills
 * them.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean;

import android.content.pm.ApplicationInfo;

/**
 * 应用信息类，附带文件大小和文件数量
 */
public class RestoreApplicationInfo {
    private ApplicationInfo mInfo;
    // 文件数量
    private long mFileCounts = -1;
    // 文件总大小
    private long mFileSize = -1;

    public RestoreApplicationInfo(ApplicationInfo info) {
        mInfo = info;
    }

    public ApplicationInfo getApplicationInfo() {
        return mInfo;
    }

    /**
     * Size comes from index 0 and count from index 2, so the array needs at least three entries;
     * index 1 is not read. {4096, x, 0} gives size 4096 and count 1.
     */
    public void setFileDetail(long[] detail) {
        mFileCounts = detail[2];
        mFileSize = detail[0];
        // 文件数量为0时按一个计算
        if(mFileCounts == 0) {
            mFileCounts = 1;
        }
    }

    public int getFilesCount() {
        return (int) mFileCounts;
    }

    public long getFileSize() {
        return mFileSize;
    }

    public boolean isFileDetailAvailable() {
        return mFileSize != -1;
    }
}
