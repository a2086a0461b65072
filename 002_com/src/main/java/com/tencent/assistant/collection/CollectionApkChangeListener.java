package com.tencent.assistant.collection;

import com.tencent.assistant.adapter.RefreshRunnable;
import com.tencent.assistant.localres.listener.ApkChangeListener;
import com.tencent.assistant.utils.MainHandler;

/** An app installed, removed or replaced redraws the collection's rows, whose buttons show it. */
public class CollectionApkChangeListener implements ApkChangeListener {
	private final CollectionListActivity activity;

	public CollectionApkChangeListener(CollectionListActivity activity) {
		this.activity = activity;
	}

	public void onApkChanged(int type, String packageName, int versionCode) {
		if (activity.adapter != null) {
			// Posted so the redraw runs on the main thread whichever thread reports it; before the
			// adapter exists, nothing happens.
			MainHandler.getHandler().post(new RefreshRunnable(activity.adapter));
		}
	}
}
