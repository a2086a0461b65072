package com.tencent.assistant.module.wisedownload;

import com.tencent.assistant.download.DownloadTask2;
import com.tencent.assistant.download.SimpleDownloadInfo.UIType;
import com.tencent.assistant.manager.DownloadManager2;
import com.tencent.assistant.protocol.jce.AutoDownloadInfo;

import java.util.ArrayList;
import java.util.List;

/** The packages the phone fetched by itself (wise new downloads) that are there to install. */
public class WiseDownloadManager {

	/** The finished auto downloads, oldest first; null when there are none. */
	public static List<AutoDownloadInfo> getAutoDownloadInfos() {
		List<AutoDownloadInfo> infos = new ArrayList<AutoDownloadInfo>();
		for (DownloadTask2 task : DownloadManager2.getInstance().getTaskList(null, false)) {
			// Only wise new downloads whose task reports available; wise update downloads are left
			// out.
			if (task.uiType == UIType.WISE_NEW_DOWNLOAD && task.isAvailable()) {
				AutoDownloadInfo info = new AutoDownloadInfo();
				info.appId = task.appId;
				info.apkId = task.apkId;
				info.packageName = task.packageName;
				info.versionCode = task.versionCode;
				info.name = task.appName;
				info.downloadUrl = task.url;
				info.fileSize = task.totalLength;
				infos.add(info);
			}
		}
		// Null, not an empty list, when none match, so callers must check for null.
		return infos.isEmpty() ? null : infos;
	}
}
