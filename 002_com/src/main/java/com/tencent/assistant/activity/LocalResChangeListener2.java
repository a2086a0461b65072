package com.tencent.assistant.activity;

import com.tencent.assistant.localres.callback.LocalResListener;

/** The installed apps changed while the main screen waited for them: it loads the list again. */
public class LocalResChangeListener2 implements LocalResListener {
	private final MainActivity activity;

	public LocalResChangeListener2(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onApkChanged(int type, String packageName, int versionCode) {
		// Every change restarts the load, whatever type or package changed, on the calling thread.
		activity.startLoadTask();
	}
}
