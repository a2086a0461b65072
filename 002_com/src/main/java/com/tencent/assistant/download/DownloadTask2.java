package com.tencent.assistant.download;

import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.download.SimpleDownloadInfo.DownloadState;
import com.tencent.assistant.download.SimpleDownloadInfo.DownloadType;
import com.tencent.assistant.download.SimpleDownloadInfo.UIType;
import com.tencent.assistant.model.StatInfo;
import com.tencent.assistant.st.StatReporter;
import com.tencent.assistant.utils.FileUtil;

/** One download: the app it fetches, where from and to, its state and how far it got. */
public class DownloadTask2 extends SimpleDownloadInfo {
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
	/** How far the running download got, 0 to 100. */
	public int progress;
	private boolean hidden;

	public DownloadTask2(String packageName, int versionCode) {
		this.packageName = packageName;
		this.versionCode = versionCode;
		// Example: package a.b at version 12 gives "a.b_12", and the ticket starts with the same
		// value.
		this.taskId = packageName + "_" + versionCode;
		this.downloadTicket = taskId;
	}

	/** Hidden tasks (pre-downloads) are not shown to the user. */
	public boolean isHidden() {
		return hidden || uiType == UIType.PLUGIN_PREDOWNLOAD;
	}

	public boolean isFinished() {
		// Only SUCC counts; INSTALLING and INSTALLED do not.
		return downloadState == DownloadState.SUCC;
	}

	/** The progress of the running download, read by the buttons. */
	public final DownloadTask2 response = this;

	/** The page (scene) that started the download, as a number and as its statistics name. */
	public int scene;
	public String sceneName;
	/** Whether the user confirms the download before it runs. */
	public boolean needConfirm = true;
	/** The statistics action of the page that last took this task in hand. */
	public int actionScene;

	/** A task for an app of a list, not yet added to the manager. */
	public static DownloadTask2 create(SimpleAppModel app, StatInfo statInfo) {
		DownloadTask2 task = new DownloadTask2(app.packageName, app.versionCode);
		task.appId = app.appId;
		// A missing apkId (0 or less) falls back to the local version code.
		task.apkId = app.apkId > 0 ? app.apkId : app.localVersionCode;
		task.appName = app.name;
		task.url = app.downloadUrl;
		task.totalLength = app.apkSize;
		// A null version name becomes an empty display version.
		task.displayVersion = app.versionName == null ? "" : app.versionName;
		task.statInfo = statInfo;
		return task;
	}

	/** A task made for another apk of the app than the one the list now offers. */
	public boolean isOutdated(SimpleAppModel app) {
		// The same fallback as create. When either id is 0 or less the task counts as current.
		// Example: 5 against 7 is outdated; 0 against 7 is not.
		long id = app.apkId > 0 ? app.apkId : app.localVersionCode;
		return id > 0 && apkId > 0 && id != apkId;
	}

	/** The page that took the task in hand (its scene) and its statistics. */
	public void setAction(int scene, StatInfo statInfo) {
		this.actionScene = scene;
		// A null statInfo keeps the earlier statistics.
		if (statInfo != null) {
			this.statInfo = statInfo;
		}
	}

	/** The statistics this download is credited to, from the given scene. */
	public void updateStatInfo(int sourceScene, StatInfo info) {
		// Unlike setAction, a null here clears the statistics.
		statInfo = info;
		if (info != null) {
			// The given StatInfo itself is changed, not a copy.
			info.sourceScene = sourceScene;
		}
	}

	/** Whether the fetched package is there to install. */
	public boolean isAvailable() {
		// The disk is checked on each call, so a deleted apk makes even a finished task
		// unavailable.
		return isFinished() && filePath != null && new java.io.File(filePath).exists();
	}

	/** What a self-update download carries besides: install when done, channel, size, file kind, grey version, the installed package a patch applies to, the recommendation and scene it came from, the fetched file's MD5. */
	public boolean autoInstall = true;
	public String channelId;
	public long fileSize;
	public int fileType;
	public int grayVersionCode;
	public String localApkPath;
	public byte[] recommendId;
	public int sourceScene;
	public String fileMd5;

	/** The folder the files of a kind are saved in. */
	public static String getSaveDir(DownloadType type) {
		// Every download type is saved in the apk folder.
		return FileUtil.getAPKDir();
	}

	/** The name of the task's file: "packageName_versionCode.apk". */
	public static String getFileName(DownloadTask2 task) {
		// The task id's pattern plus ".apk": a.b at version 12 gives "a.b_12.apk".
		return task.packageName + "_" + task.versionCode + ".apk";
	}

	/** Where the task's file is saved. */
	public String getSavePath() {
		// Built from package and version, not from filePath, so it can differ from where the file
		// really lies.
		return getSaveDir(downloadType) + "/" + getFileName(this);
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	/** Records the statistics of the download (the page it came from). */
	public void reportStat(int scene, StatInfo info) {
		updateStatInfo(scene, info);
		// updateStatInfo runs first, so the scene is stored before the report goes out.
		StatReporter.getInstance().report(scene, 2000, downloadTicket, 900, (byte) 0, null);
	}

	/** The kind of task (1 one of an update-all) and whether it starts by itself. */
	public int taskType;
	public boolean autoStart = true;

	/** The app's icon (a url, or type 1: the icon of the installed package), the speed of the running download, when it finished. */
	public String iconUrl;
	public int iconType;
	public String speed = "";
	public long finishTime;
	/** The extras of the page that asked for the download (its caller's statistics). */
	public android.os.Bundle extras;

	public void setExtras(android.os.Bundle extras) {
		this.extras = extras;
	}

	/** Whether the fetched file is there. */
	public boolean isDownloadFileExist() {
		// Unlike isAvailable, the download state is not checked.
		return filePath != null && new java.io.File(filePath).exists();
	}
}
