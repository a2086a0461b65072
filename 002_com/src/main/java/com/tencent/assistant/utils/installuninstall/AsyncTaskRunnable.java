package com.tencent.assistant.utils.installuninstall;

import com.tencent.assistant.download.DownloadTask2;
import com.tencent.assistant.download.SimpleDownloadInfo;
import com.tencent.assistant.manager.DownloadManager2;

import java.io.File;
import java.util.List;

/** Downloads the package again: its broken file is deleted and its download task restarted. */
public class AsyncTaskRunnable implements Runnable {
	private final String packageName;

	public AsyncTaskRunnable(InstallUninstallDialogManager manager, String packageName) {
		this.packageName = packageName;
	}

	@Override
	public void run() {
		// Only the first task for the package is retried; if there is none, nothing happens.
		List<DownloadTask2> tasks = DownloadManager2.getInstance().getTasksByPackage(packageName);
		if (tasks.isEmpty()) {
			return;
		}
		DownloadTask2 task = tasks.get(0);
		// The old file is removed and the state reset to INIT, so the start does not reuse the
		// broken file.
		if (task.filePath != null) {
			new File(task.filePath).delete();
		}
		task.downloadState = SimpleDownloadInfo.DownloadState.INIT;
		DownloadManager2.getInstance().start(task);
	}
}
