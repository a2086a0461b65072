/*
 * Receives the updates that DownloadManager.notifyProgress sends to every registered listener.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.download;

public interface IProgressListener {
    void progressListener(int progress, String pkname, int id, int dType);
}
