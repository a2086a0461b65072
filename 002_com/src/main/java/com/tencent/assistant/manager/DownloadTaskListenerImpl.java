package com.tencent.assistant.manager;

import com.tencent.download2.DownloadTaskListener;

/** The update download's events: started (UI event 1030), done (the file is checked and installed), failed (retry or give up). */
public class DownloadTaskListenerImpl implements DownloadTaskListener {
	private final SelfUpdateManager manager;

	public DownloadTaskListenerImpl(SelfUpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public void onTaskStarted(String taskId) {
		// 1030 tells the screens the update download began.
		manager.eventDispatcher.sendMessage(manager.eventDispatcher.obtainMessage(1030, taskId));
	}

	@Override
	public void onTaskSucceed(String taskId, String savePath) {
		// 1031 is posted before onDownloadSuccess, so screens hear of the finished download before
		// the file is handled.
		manager.eventDispatcher.sendMessage(manager.eventDispatcher.obtainMessage(1031, taskId));
		manager.onDownloadSuccess(taskId, savePath);
	}

	@Override
	public void onTaskFailed(String taskId, int errorCode) {
		// 1032 goes out before retryOrFail is asked.
		manager.eventDispatcher.sendMessage(manager.eventDispatcher.obtainMessage(1032, taskId));
		manager.retryOrFail();
	}
}
