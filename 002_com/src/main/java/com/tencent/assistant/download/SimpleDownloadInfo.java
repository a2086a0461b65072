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

	/** How far the download got, 0 to 100. */
	public static int getPercent(DownloadTask2 task) {
		// Integer division rounds down, and the result is capped at 100; an unknown size (0 or
		// less) gives 0. Example: 512 of 2048 bytes gives 25.
		return task.totalLength <= 0 ? 0 : (int) Math.min(100, task.receivedLength * 100 / task.totalLength);
	}

	/** The size of the whole file, as far as it is known. */
	public static long getTotalSize(DownloadTask2 task) {
		return task.totalLength;
	}
}
