package com.tencent.assistant.activity;

import com.tencent.assistant.localres.LocalResManager;

/** At launch, in the background: the installed apps are read, so the screens find them ready. */
public class SplashInitTask implements Runnable {

	public SplashInitTask(KingSoftSplashActivity activity) {
	}

	@Override
	public void run() {
		LocalResManager.getInstance().getLocalApkList();
	}
}
