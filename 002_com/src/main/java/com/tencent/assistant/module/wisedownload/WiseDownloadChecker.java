package com.tencent.assistant.module.wisedownload;

import com.tencent.assistant.AppConfig;
import com.tencent.assistant.AppConst;
import com.tencent.assistant.download.DownloadTask2;
import com.tencent.assistant.download.SimpleDownloadInfo;
import com.tencent.assistant.manager.DownloadManager2;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.net.NetworkUtils;

/** What the downloads on Wi-Fi (wise downloads) allow: whether an update was fetched that way, and whether updates may be fetched by themselves now. */
public class WiseDownloadChecker {

	/** Whether the app's update was fetched by a wise download and is there to install. */
	public static boolean isWiseDownloaded(SimpleAppModel model) {
		DownloadTask2 task = DownloadManager2.getInstance().getDownloadTask(model);
		// All three must hold: a task exists, it was a wise update download, and its file is still
		// on disk.
		return task != null && task.uiType == SimpleDownloadInfo.UIType.WISE_APP_UPDATE && task.isDownloadFileExist();
	}

	/** Whether updates may download by themselves: the switch is on and the phone is on Wi-Fi. */
	public static boolean canAutoDownload() {
		// Both are read at each call, so the answer can change from one call to the next as the
		// network changes.
		return AppConfig.getInstance().getWiseDownloadSwitch(AppConst.WISE_DOWNLOAD_SWITCH_TYPE.UPDATE) && NetworkUtils.isWifi();
	}
}
