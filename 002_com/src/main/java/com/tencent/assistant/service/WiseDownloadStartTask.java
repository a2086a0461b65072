package com.tencent.assistant.service;

import com.tencent.assistant.module.wisedownload.WiseDownloadConditionController;

/** Starts the service's watch of the conditions for downloading updates on its own. */
public class WiseDownloadStartTask implements Runnable {

	public WiseDownloadStartTask(WiseDownloadService service) {
	}

	public void run() {
		// The field is assigned before start(), so it already holds the controller while start()
		// runs.
		WiseDownloadService.conditionController = WiseDownloadConditionController.getInstance();
		WiseDownloadService.conditionController.start();
	}
}
