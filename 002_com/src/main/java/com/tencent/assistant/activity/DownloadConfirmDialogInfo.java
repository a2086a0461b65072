package com.tencent.assistant.activity;

import com.tencent.assistant.ConfirmDialogInfo;
import com.tencent.assistant.download.DownloadTask2;
import com.tencent.assistant.manager.DownloadManager2;

/** Asks about a download: left deletes it, right downloads it. */
public class DownloadConfirmDialogInfo extends ConfirmDialogInfo {
	private final DownloadTask2 task;

	/**
	 * Only the task is kept; both buttons act on it through the shared DownloadManager2 instance.
	 */
	public DownloadConfirmDialogInfo(MobileManagerInstallActivity activity, DownloadTask2 task) {
		this.task = task;
	}

	@Override
	public void onLeftBtnClick() {
		DownloadManager2.getInstance().removeTask(task.taskId);
	}

	@Override
	public void onRightBtnClick() {
		// start takes the whole task, while removal needs only its id.
		DownloadManager2.getInstance().start(task);
	}
}
