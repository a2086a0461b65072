package com.tencent.assistant.module.update;

import com.tencent.assistant.selfupdate.SelfUpdateListener;
import com.tencent.assistant.utils.XLog;

/** Logs the update engine's retries. */
public class SelfUpdateCallback implements SelfUpdateListener {

	public SelfUpdateCallback(AppUpdateEngine engine) {
	}

	/**
	 * Only writes a log line each time a check is sent again.
	 */
	public void onUpdateStarted() {
		XLog.i("AppUpdateEngine", "update check sent again");
	}
}
