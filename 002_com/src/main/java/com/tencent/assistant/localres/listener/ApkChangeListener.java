package com.tencent.assistant.localres.listener;

/** Told when an app is installed (1), removed (2) or replaced (3). */
public interface ApkChangeListener {
	/**
	 * type is 1 for install, 2 for removal and 3 for replacement.
	 */
	void onApkChanged(int type, String packageName, int versionCode);
}
