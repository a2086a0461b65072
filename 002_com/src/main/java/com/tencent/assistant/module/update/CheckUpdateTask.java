package com.tencent.assistant.module.update;

import com.tencent.assistant.protocol.jce.GetAppUpdateRequest;

import java.util.ArrayList;

/** Asks the server for updates of the apps changed today. */
public class CheckUpdateTask implements Runnable {
	private final AppUpdateEngine engine;

	public CheckUpdateTask(AppUpdateEngine engine) {
		this.engine = engine;
	}

	public void run() {
		ArrayList apps = engine.getLocalUpdateCandidates(true);
		// Null means there is nothing to check, and no request is sent.
		if (apps != null) {
			GetAppUpdateRequest request = new GetAppUpdateRequest();
			request.appInfos = apps;
			request.ignoreInfos = engine.buildIgnoreInfos();
			request.type = 1;
			engine.requestSeq = engine.sendRequest(request);
		}
	}
}
