/*
 * Callback that reports progress as an item index out of a total, plus a percent.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.downloadTask;

public interface ProgressListener
{
    public void onProgress(int index, int total, int percent);
}
