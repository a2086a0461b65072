package com.tencent.assistant.download;

import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.model.StatInfo;

/** The download of a market app, made from the app it fetches; its ticket is the task id. */
public class DownloadInfo extends DownloadTask2 {
	public String ticket;

	public DownloadInfo(String packageName, int versionCode) {
		super(packageName, versionCode);
		// The ticket is copied once, at construction; a later setTaskId leaves it unchanged.
		ticket = taskId;
	}

	public static DownloadInfo createDownloadInfo(SimpleAppModel app, StatInfo statInfo) {
		DownloadInfo info = new DownloadInfo(app.packageName, app.versionCode);
		info.appId = app.appId;
		info.apkId = app.localVersionCode;
		info.appName = app.name;
		info.url = app.downloadUrl;
		info.totalLength = app.apkSize;
		// Here the display version is the local version code as text, not the version name.
		info.displayVersion = String.valueOf(app.localVersionCode);
		info.statInfo = statInfo;
		return info;
	}
}
