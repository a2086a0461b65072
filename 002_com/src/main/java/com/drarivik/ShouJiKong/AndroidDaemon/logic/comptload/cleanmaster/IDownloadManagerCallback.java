/*
 * Declares download control over untyped app objects and lists: start with optional popup and
 * animation objects, stop, delete, their batch forms, a progress listener by app id, a
 * mobile-network switch and a rate string. ExamDownload implements it on top of
 * AppDownloadManager.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster;

public interface IDownloadManagerCallback {

	public void startDownloadTask(Object app,Object objPopupCallback, Object objIAnimationPosParam);
	public void setDownloadProgressListener(
			int appId,Object objListener);
	public void stopDownloadTask(Object app);
	public void delDownloadTask(Object app);
	public void stopDownloadTaskByOnetime(Object objDataList);
	public void delDownloadTaskByOnetime(Object objDataList);
	public void addAllDownloadInfoToDBAndQueue(Object objDataList);
	public void addAllDownloadInfoOfStopToDB(Object objDataList);
	public void setDownloadOnMobile(boolean isOnMobile);
	public String getDownloadRate();
}
