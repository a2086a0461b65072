/*
 * Download operations a backend must provide. Beans, lists and listeners are typed as Object so an
 * implementation can forward them without these bean types. getDownloadRate is the only method
 * that returns a value.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.download;

public interface IDownloadManagerCallback {
    void startDownloadTask(Object appBean, Object impl, Object animationPosParam);

    void setDownloadProgressListener(int id, Object pgObj);

    void stopDownloadTask(Object appBean);

    void delDownloadTask(Object appBean);

    void stopDownloadTaskByOnetime(Object appBeanList);

    void delDownloadTaskByOnetime(Object appBeanList);

    void addAllDownloadInfoToDBAndQueue(Object appBeanList);

    void addAllDownloadInfoOfStopToDB(Object appBeanList);

    void setDownloadOnMobile(boolean isMobile);

    String getDownloadRate();
}
