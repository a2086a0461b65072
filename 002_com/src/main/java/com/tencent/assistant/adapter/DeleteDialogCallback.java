package com.tencent.assistant.adapter;

import com.tencent.assistant.ConfirmDialogInfo;
import com.tencent.assistant.download.DownloadActions;
import com.tencent.assistant.download.DownloadTask2;
import com.tencent.assistant.download.SimpleDownloadInfo;
import com.tencent.assistant.manager.DownloadManager2;

/** The dialog of a downloaded task whose file is gone: left deletes the task, right downloads it again. */
class DeleteDialogCallback extends ConfirmDialogInfo {
	private final DownloadTask2 task;

	DeleteDialogCallback(DownloadInfoMultiAdapter adapter, DownloadTask2 task) {
		this.task = task;
	}

	@Override
	public void onLeftBtnClick() {
		DownloadManager2.getInstance().deleteDownloadInfo(task.taskId, true);
	}

	@Override
	public void onRightBtnClick() {
		// The file is gone, so the task is put back to INIT with zero bytes received before it
		// starts again.
		task.downloadState = SimpleDownloadInfo.DownloadState.INIT;
		task.receivedLength = 0;
		DownloadActions.startDownload(task);
	}
}
