package com.tencent.assistant.module;

import com.tencent.assistant.module.update.AppUpdateEngine;

/** The timed check of updates pushed for other apps: the same request as the app update check. */
public class OtherPushUpdateEngine {
	private static final OtherPushUpdateEngine instance = new OtherPushUpdateEngine();

	public static OtherPushUpdateEngine getInstance() {
		return instance;
	}

	public void requestUpdateInfo() {
		AppUpdateEngine.getInstance().requestUpdateLaunch(AppUpdateEngine.REQUEST_LANUCH_TYPE.TYPE_COMMON_UPDATE, null);
	}
}
