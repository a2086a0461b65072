package com.tencent.assistant.activity;

import com.tencent.assistant.localres.listener.ApkChangeListener;

/** An app installed, removed or replaced: the search screen's suggestions and results show its new state. */
public class SearchLocalResListener implements ApkChangeListener {
	private final AppSearchActivity activity;

	public SearchLocalResListener(AppSearchActivity activity) {
		this.activity = activity;
	}

	public void onApkChanged(int type, String packageName, int versionCode) {
		// Apk changes can come off the UI thread, so the redraw is posted there.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// The suggestion adapter is used unchecked and must exist by now; the results
				// adapter may not.
				activity.matchAdapter.notifyDataSetChanged();
				if (activity.resultAdapter != null) {
					activity.resultAdapter.notifyDataSetChanged();
				}
			}
		});
	}
}
