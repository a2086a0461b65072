package com.tencent.assistant.activity;

import com.tencent.assistant.localres.LocalResManager;

/** When the main screen is made, in the background: the installed apps are read, so the tabs find them ready. */
public class MainInitTask implements Runnable {

	public MainInitTask(MainActivity activity) {
	}

	@Override
	public void run() {
		LocalResManager.getInstance().getLocalApkList();
	}
}
