package com.tencent.assistant.adapter;

import com.tencent.assistant.DialogInfo;
import com.tencent.assistant.download.DownloadTask2;
import com.tencent.assistant.manager.DownloadManager2;
import com.tencent.assistant.utils.PackageUtils;

/** The dialog of a task whose app cannot be opened: closing it drops the task when the app is gone. */
class UninstallDialogCallback extends DialogInfo {
	private final DownloadTask2 task;

	UninstallDialogCallback(DownloadInfoMultiAdapter adapter, DownloadTask2 task) {
		super(adapter.context);
		this.task = task;
	}

	@Override
	public void onPositiveClick() {
		// The task is dropped only when its package is no longer installed; otherwise closing the
		// dialog changes nothing.
		if (PackageUtils.getInstalledPackageInfo(task.packageName, 0) == null) {
			DownloadManager2.getInstance().deleteDownloadInfo(task.taskId, false);
		}
	}
}
