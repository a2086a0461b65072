package com.tencent.assistant.download;

/** What every download has: its kind, how it shows, its state and progress. */
public class SimpleDownloadInfo {

	public enum DownloadType {
		APK, PLUGIN, FILE
	}

	public enum UIType {
		NORMAL, WISE_APP_UPDATE, WISE_NEW_DOWNLOAD, PLUGIN_PREDOWNLOAD
	}

	public enum DownloadState {
		INIT, QUEUING, DOWNLOADING, PAUSED, FAIL, SUCC, INSTALLING, INSTALLED, DELETED
	}
}
