package com.tencent.assistant.activity;

import com.tencent.assistant.download.DownloadActions;
import com.tencent.assistant.download.DownloadTask2;

/** Starts the download page's task, unless it is finished and no restart was asked for. */
class TaskStartTask implements Runnable {
	private final boolean autoStart;
	private final DownloadTask2 task;

	/**
	 * The activity is not kept; only the flag and the task are.
	 */
	TaskStartTask(DownloadActivity activity, boolean autoStart, DownloadTask2 task) {
		this.autoStart = autoStart;
		this.task = task;
	}

	@Override
	public void run() {
		// A finished task restarts only when autoStart is set; an unfinished one always starts.
		if (autoStart || !task.isFinished()) {
			DownloadActions.startDownload(task);
		}
	}
}
