package com.tencent.assistant.utils.installuninstall;

import com.tencent.assistant.download.DownloadTask2;

/** Installs a finished download; in silence mode only when auto-install is on. */
public class DownloadInstallRunnable implements Runnable {
	private final InstallUninstallHelper helper;
	private final DownloadTask2 task;
	private final boolean inSilenceMode;

	public DownloadInstallRunnable(InstallUninstallHelper helper, DownloadTask2 task, boolean inSilenceMode) {
		this.helper = helper;
		this.task = task;
		this.inSilenceMode = inSilenceMode;
	}

	@Override
	public void run() {
		// A null or unfinished task is skipped; only finished downloads are installed.
		if (task != null && task.isFinished()) {
			helper.installOrQueue(task.taskId, task.packageName, task.appName, task.filePath, task.versionCode, null, null, task.totalLength, inSilenceMode);
		}
	}
}
