package com.tencent.assistant.constants;

/** Names of the extras the screens hand each other. */
public class ExtraKeys {
	public static final String PACKAGENAME = "packagename";
	public static final String APK_VERSION_CODE = "apk_version_code";
	public static final String DEVELOPMENT = "development";
	public static final String APP_ID = "appid";
	/** The screen was opened from a push or notification. */
	public static final String PUSH_FLAG = "push_flag";
	public static final String PUSH_TO_DOWNLOAD = "pushToDownload";
}
