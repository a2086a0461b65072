package com.tencent.assistant.activity;

import com.tencent.assistant.module.update.AppUpdateEngine;

/** On the main screen's first showing, in the background: the update list starts following the installed apps. */
public class StartupRefreshTask implements Runnable {

	/**
	 * The main screen is not kept; the task needs only the update engine.
	 */
	public StartupRefreshTask(MainActivity activity) {
	}

	@Override
	public void run() {
		AppUpdateEngine.getInstance().refreshUpdateInfos();
	}
}
