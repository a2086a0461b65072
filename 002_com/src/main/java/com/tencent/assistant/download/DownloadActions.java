package com.tencent.assistant.download;

import android.content.Intent;

import com.qq.AppService.AstApp;
import com.tencent.assistant.manager.DownloadManager2;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.model.StatInfo;

import java.util.List;

/** What the screens ask of the downloads: start apps' downloads. */
public class DownloadActions {
	private static final DownloadActions instance = new DownloadActions();

	public static DownloadActions getInstance() {
		return instance;
	}

	/** Starts a download for each app that has none yet (or resumes it). */
	public void startDownloads(List<SimpleAppModel> apps, StatInfo statInfo) {
		for (SimpleAppModel app : apps) {
			DownloadTask2 task = DownloadManager2.getInstance().getTask(app.packageName, app.versionCode, app.extraFlags);
			if (task == null) {
				task = new DownloadTask2(app.packageName, app.versionCode);
				task.appId = app.appId;
				task.apkId = app.localVersionCode;
				task.appName = app.name;
				task.url = app.downloadUrl;
				task.totalLength = app.apkSize;
				task.displayVersion = app.versionName == null ? "" : app.versionName;
				task.statInfo = statInfo;
				DownloadManager2.getInstance().addTask(task);
			}
			DownloadManager2.getInstance().start(task);
		}
	}

	/** Opens the installed app; false when it has no screen to open. */
	public static boolean startApp(String packageName) {
		Intent intent = AstApp.getInstance().getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			return false;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AstApp.getInstance().startActivity(intent);
		return true;
	}
}
