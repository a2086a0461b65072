package com.tencent.assistant.module.update;

import com.tencent.assistant.protocol.jce.GetAppUpdateRequest;

import java.util.ArrayList;
import java.util.Map;

/** Asks the server for the updates of all installed apps (type 0 common, 2 after an uninstall). */
public class LaunchRequestTask implements Runnable {
	private final AppUpdateEngine engine;
	private final AppUpdateEngine.REQUEST_LANUCH_TYPE type;

	public LaunchRequestTask(AppUpdateEngine engine, AppUpdateEngine.REQUEST_LANUCH_TYPE type, Map extras) {
		this.engine = engine;
		this.type = type;
	}

	public void run() {
		ArrayList apps = engine.getLocalUpdateCandidates(false);
		GetAppUpdateRequest request = new GetAppUpdateRequest();
		request.appInfos = apps == null ? new ArrayList() : apps;
		request.ignoreInfos = engine.buildIgnoreInfos();
		request.type = (byte) (type == AppUpdateEngine.REQUEST_LANUCH_TYPE.TYPE_APP_UNINSTALL ? 2 : 0);
		engine.requestSeq = engine.sendRequest(request);
	}
}
