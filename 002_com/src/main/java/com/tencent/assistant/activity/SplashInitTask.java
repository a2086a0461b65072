package com.tencent.assistant.activity;

import android.app.Activity;

import com.tencent.assistant.localres.LocalResManager;

/** At launch (the splash or the main screen), in the background: the installed apps are read, so the screens find them ready. */
public class SplashInitTask implements Runnable {

	public SplashInitTask(Activity activity) {
	}

	@Override
	public void run() {
		// The returned list is dropped; the call is made so later reads find it ready.
		LocalResManager.getInstance().getLocalApkList();
	}
}
