package com.tencent.assistant.module.update;

/** The timed update check: asks the server for the updates of all installed apps. */
public class UpdateCheckEngine {
	private static final UpdateCheckEngine instance = new UpdateCheckEngine();

	public static UpdateCheckEngine getInstance() {
		return instance;
	}

	public void refresh() {
		AppUpdateEngine.getInstance().requestUpdateLaunch(AppUpdateEngine.REQUEST_LANUCH_TYPE.TYPE_COMMON_UPDATE, null);
	}
}
