package com.tencent.assistant.download;

import android.content.Intent;
import android.net.Uri;

import com.qq.AppService.AstApp;
import com.tencent.assistant.manager.DownloadManager2;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.model.StatInfo;
import com.tencent.assistant.utils.installuninstall.InstallUninstallHelper;

import java.io.File;
import java.util.ArrayList;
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
			// A task is matched by package, version and extra flags; a new one is built only when
			// none matches.
			DownloadTask2 task = DownloadManager2.getInstance().getTask(app.packageName, app.versionCode, app.extraFlags);
			if (task == null) {
				task = new DownloadTask2(app.packageName, app.versionCode);
				task.appId = app.appId;
				task.apkId = app.localVersionCode;
				task.appName = app.name;
				task.url = app.downloadUrl;
				task.totalLength = app.apkSize;
				// A null version name becomes an empty display version.
				task.displayVersion = app.versionName == null ? "" : app.versionName;
				task.statInfo = statInfo;
				DownloadManager2.getInstance().addTask(task);
			}
			// Found tasks are started as well as new ones.
			DownloadManager2.getInstance().start(task);
		}
	}

	/** Opens the installed app; false when it has no screen to open. */
	public static boolean startApp(String packageName) {
		// Null when the package is not installed or has no launcher screen.
		Intent intent = AstApp.getInstance().getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			return false;
		}
		// NEW_TASK is required because the start comes from the application context, not from an
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AstApp.getInstance().startActivity(intent);
		return true;
	}

	/** Adds the task to the downloads if it is not there, and starts it. */
	public static void startDownload(DownloadTask2 task) {
		// Compared by identity: another object with the same id counts as absent and is added.
		if (DownloadManager2.getInstance().getTask(task.taskId) != task) {
			DownloadManager2.getInstance().addTask(task);
		}
		DownloadManager2.getInstance().start(task);
	}

	public static void pauseDownload(String ticket) {
		DownloadManager2.getInstance().pause(ticket);
	}

	/** Hands the fetched apk to the phone's installer. */
	public static void installApk(DownloadTask2 task) {
		// With no saved file yet, there is nothing to hand the installer.
		if (task.filePath == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The package-archive type is what routes the file to the installer.
		intent.setDataAndType(Uri.fromFile(new File(task.filePath)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AstApp.getInstance().startActivity(intent);
	}

	/** Starts the installed app. */
	public static void openApp(DownloadTask2 task) {
		Intent intent = AstApp.getInstance().getPackageManager().getLaunchIntentForPackage(task.packageName);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AstApp.getInstance().startActivity(intent);
		}
	}

	/** Installs fetched packages one after another through the install queue. */
	public static void batchInstall(ArrayList<DownloadTask2> tasks, boolean inSilenceMode) {
		// Tasks are queued in list order, each with the same silence flag.
		for (DownloadTask2 task : tasks) {
			InstallUninstallHelper.getInstance().enqueueDownload(task, inSilenceMode);
		}
	}

	public static void startDownload(DownloadTask2 task, boolean needConfirm) {
		startDownload(task);
	}

	/** A tap on a download's notification (its ticket): a finished one installs, another goes on. */
	public static void handleNotificationData(String ticket) {
		DownloadTask2 task = DownloadManager2.getInstance().getTask(ticket);
		if (task == null) {
			return;
		}
		// Only the SUCC state installs; a failed or paused task is started again.
		if (task.isFinished()) {
			installApk(task);
		} else {
			startDownload(task);
		}
	}
}
