package com.tencent.assistant.module.refresh.task;

import com.tencent.assistant.localres.LocalResManager;

/** Before an update check: reads the installed apps again, so the check sends their versions. */
public class PreRefreshTask implements Runnable {
	public void run() {
		LocalResManager.getInstance().refresh();
	}
}
