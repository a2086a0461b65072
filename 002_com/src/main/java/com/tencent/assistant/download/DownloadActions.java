package com.tencent.assistant.download;

import java.io.File;
import com.qq.AppService.AstApp;
import android.net.Uri;
import android.content.Intent;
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

	/** Hands a downloaded apk to the phone's package installer. */
	public static void install(DownloadTask2 task) {
		if (task == null || task.filePath == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(task.filePath)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			AstApp.getInstance().startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Pauses the download of the task with this id (or apk id, or package name). */
	public static void pause(String id) {
		DownloadManager2.getInstance().pause(id);
	}
}
