package com.tencent.assistant.activity;

import com.tencent.assistant.download.DownloadTask2;
import com.tencent.assistant.model.AppItem;
import com.tencent.assistant.plugin.mgr.PluginInfoManager;

/** Installs a plugin whose file has downloaded. */
public class PluginInstallRunnable implements Runnable {
	private final PluginDetailActivity activity;
	private final DownloadTask2 task;

	/**
	 * The item is not kept; only the task's file path is used.
	 */
	public PluginInstallRunnable(PluginDetailActivity activity, DownloadTask2 task, AppItem item) {
		this.activity = activity;
		this.task = task;
	}

	public void run() {
		PluginInfoManager.getInstance().installPlugin(activity, task.filePath, null);
	}
}
