package com.tencent.assistant.adapter.wifitransfer;

import com.tencent.assistant.localres.listener.ApkChangeListener;

/** An app installed, removed or replaced: the apps tab reads the list again. */
class ApkListener implements ApkChangeListener {
	private final ApkGridViewAdapter adapter;

	ApkListener(ApkGridViewAdapter adapter) {
		this.adapter = adapter;
	}

	public void onApkChanged(int type, String packageName, int versionCode) {
		// Any change, whatever its type, package or version, reloads the whole list.
		adapter.refresh();
	}
}
