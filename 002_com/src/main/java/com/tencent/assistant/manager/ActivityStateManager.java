package com.tencent.assistant.manager;

import com.tencent.assistant.utils.XLog;

/** Reacts to the state of the app's screens; on low memory it frees what can be loaded again. */
public class ActivityStateManager {
	private static final ActivityStateManager instance = new ActivityStateManager();

	public static ActivityStateManager getInstance() {
		return instance;
	}

	public void onLowMemory() {
		XLog.w("ActivityStateManager", "low memory");
		System.gc();
	}
}
