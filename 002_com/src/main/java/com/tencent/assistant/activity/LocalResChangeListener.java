package com.tencent.assistant.activity;

import com.tencent.assistant.localres.listener.ApkChangeListener;

/** An app was installed, removed or replaced: the category screen's app lists show their new states. */
public class LocalResChangeListener implements ApkChangeListener {
	private final CategoryTabActivity activity;

	public LocalResChangeListener(CategoryTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onApkChanged(int type, String packageName, int versionCode) {
		// Adapters change only on the UI thread; either adapter may be missing and is then
		// skipped.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (activity.normalAdapter != null) {
					activity.normalAdapter.notifyDataSetChanged();
				}
				if (activity.gameAdapter != null) {
					activity.gameAdapter.notifyDataSetChanged();
				}
			}
		});
	}
}
