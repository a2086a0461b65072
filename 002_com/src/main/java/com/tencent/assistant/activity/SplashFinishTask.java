package com.tencent.assistant.activity;

import com.qq.AppService.AstApp;

/** After a splash of an app not yet set up: the application is set up. */
public class SplashFinishTask implements Runnable {

	/**
	 * The splash activity is not kept; only the application is touched.
	 */
	public SplashFinishTask(KingSoftSplashActivity activity) {
	}

	@Override
	public void run() {
		AstApp.getInstance().onAppLaunch();
	}
}
