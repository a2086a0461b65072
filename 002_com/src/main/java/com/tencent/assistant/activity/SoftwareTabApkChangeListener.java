package com.tencent.assistant.activity;

import android.widget.BaseAdapter;

import com.tencent.assistant.localres.listener.ApkChangeListener;
import com.tencent.assistant.utils.MainHandler;

/** An app installed, removed or replaced redraws the tab's pages' rows, whose buttons show it. */
class SoftwareTabApkChangeListener implements ApkChangeListener {
	private final SoftwareTabActivity activity;

	SoftwareTabApkChangeListener(SoftwareTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onApkChanged(int type, String packageName, int versionCode) {
		// The change can come from another thread, so the redraw is posted to the main handler.
		MainHandler.getHandler().post(new Runnable() {
			public void run() {
				// pageAdapters must not be null here; entries that are not BaseAdapters are
				// skipped.
				for (Object adapter : activity.pageAdapters) {
					if (adapter instanceof BaseAdapter) {
						((BaseAdapter) adapter).notifyDataSetChanged();
					}
				}
			}
		});
	}
}
