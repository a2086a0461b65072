package com.tencent.assistant.guessfavor;

import com.tencent.assistant.adapter.RefreshRunnable;
import com.tencent.assistant.localres.listener.ApkChangeListener;
import com.tencent.assistant.utils.MainHandler;

/** An app installed, removed or replaced redraws the list, whose buttons show it. */
public class LocalResChangeListener implements ApkChangeListener {
	private final GuessFavorActivity activity;

	public LocalResChangeListener(GuessFavorActivity activity) {
		this.activity = activity;
	}

	public void onApkChanged(int type, String packageName, int versionCode) {
		// Before the adapter exists there is nothing to redraw. The refresh goes through the main
		// handler, since views may only change on the main thread.
		if (activity.adapter != null) {
			MainHandler.getHandler().post(new RefreshRunnable(activity.adapter));
		}
	}
}
