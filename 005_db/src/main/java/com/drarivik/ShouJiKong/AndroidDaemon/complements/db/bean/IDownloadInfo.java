package com.drarivik.ShouJiKong.AndroidDaemon.complements.db.bean;

/**
 * 下载记录（marketdownloadingapplist表的一行）
 */
public interface IDownloadInfo {

    /**
     * DownloadModel matches and replaces records by this id.
     */
    int getAppid();
}
