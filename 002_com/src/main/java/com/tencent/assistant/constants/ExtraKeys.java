package com.tencent.assistant.constants;

/** Names of the extras the screens hand each other. */
public class ExtraKeys {
	public static final String PACKAGENAME = "packagename";
	public static final String APK_VERSION_CODE = "apk_version_code";
	public static final String DEVELOPMENT = "development";
}
