package com.tencent.assistant.activity;

import com.tencent.assistant.localres.LocalResManager;
import com.tencent.assistant.utils.MainHandler;

import java.util.List;

/** In the background: the installed apps are read, then handed to the main screen on the main thread. */
public class AppListLoadTask implements Runnable {
	private final MainActivity activity;

	public AppListLoadTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Runs off the main thread; the list is final so the posted runnable can capture it.
		final List list = LocalResManager.getInstance().getLocalApkList();
		// A null or empty list posts nothing, so the screen keeps what it showed.
		if (list != null && list.size() > 0) {
			MainHandler.getHandler().post(new Runnable() {
				public void run() {
					activity.showAppList(list);
				}
			});
		}
	}
}
