package com.tencent.assistant.download;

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
}
