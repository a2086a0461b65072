package com.tencent.assistant.download;

import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.download.SimpleDownloadInfo.DownloadState;
import com.tencent.assistant.download.SimpleDownloadInfo.DownloadType;
import com.tencent.assistant.download.SimpleDownloadInfo.UIType;
import com.tencent.assistant.model.StatInfo;

/** One download: the app it fetches, where from and to, its state and how far it got. */
public class DownloadTask2 {
	/** The task's id, "packageName_versionCode". */
	public String taskId;
	public String packageName;
	public String appName;
	public long appId;
	public long apkId;
	public int versionCode;
	public String displayVersion = "";
	public String url;
	public String filePath;
	public UIType uiType = UIType.NORMAL;
	public DownloadType downloadType = DownloadType.APK;
	public DownloadState downloadState = DownloadState.INIT;
	public long totalLength;
	public long receivedLength;
	public StatInfo statInfo;
	/** The ticket the buttons know the task by: its id. */
	public String downloadTicket;
	/** How far the running download got, 0 to 100, under both names the buttons read. */
	public int percent;
	public int progress;
	private boolean hidden;

	public DownloadTask2(String packageName, int versionCode) {
		this.packageName = packageName;
		this.versionCode = versionCode;
		this.taskId = packageName + "_" + versionCode;
		this.downloadTicket = taskId;
	}

	/** Hidden tasks (pre-downloads) are not shown to the user. */
	public boolean isHidden() {
		return hidden || uiType == UIType.PLUGIN_PREDOWNLOAD;
	}

	public boolean isFinished() {
		return downloadState == DownloadState.SUCC;
	}

	/** The progress of the running download, read by the buttons. */
	public final DownloadTask2 response = this;

	/** A new download of a market app, for the given statistics (not yet added to the downloads). */
	public static DownloadTask2 create(SimpleAppModel app, StatInfo statInfo) {
		return DownloadInfo.createDownloadInfo(app, statInfo);
	}

	/** A task for another apk of the app than the one now offered. */
	public boolean isOutdated(SimpleAppModel app) {
		return apkId != app.localVersionCode || (url != null && app.downloadUrl != null && !url.equals(app.downloadUrl));
	}

	/** The statistics this download is credited to, from the given scene. */
	public void updateStatInfo(int sourceScene, StatInfo info) {
		statInfo = info;
		if (info != null) {
			info.sourceScene = sourceScene;
		}
	}

	public void updateStat(int sourceScene, StatInfo info) {
		updateStatInfo(sourceScene, info);
	}
}
