package com.tencent.assistant.constants;

/** Names of the extras the screens hand each other. */
public class ExtraKeys {
	public static final String PACKAGENAME = "packagename";
	/**
	 * apk_version_code, app_version_code and versioncode are three separate extras; a value
	 * written under one name is not found under another.
	 */
	public static final String APK_VERSION_CODE = "apk_version_code";
	public static final String DEVELOPMENT = "development";
	public static final String APP_ID = "appid";
	/** The screen was opened from a push or notification. */
	public static final String PUSH_FLAG = "push_flag";
	public static final String PUSH_TO_DOWNLOAD = "pushToDownload";
	/** What an outside caller hands the download page: the app, its version and name, how to start it, and its statistics. */
	public static final String PACKAGE_NAME = PACKAGENAME;
	public static final String APP_VERSION_CODE = "app_version_code";
	/**
	 * The same string as KEY_VERSION_CODE in the other ExtraKeys.
	 */
	public static final String VERSION_CODE = "versioncode";
	public static final String APP_NAME = "appname";
	public static final String DEVELOPER_NAME = "developer";
	public static final String ACTION_FILTER = "action_filter";
	public static final String FROM_INTENT = "from_intent";
	public static final String HAS_SOURCE = "has_source";
	public static final String VIA = "via";
	public static final String UIN = "uin";
	public static final String HOST_VERSION_CODE = "hostversioncode";
	public static final String TAG = "tag";
	public static final String GROUP_INDEX = "group_index";
	public static final String SCROLL_TO_GROUP = "scroll_to_group";
	public static final String EXTRA_TAG = "extra_tag";
	public static final String SOURCE_TYPE = "source_type";
	public static final String EXTRA_FLAGS = "extra_flags";
	public static final String STAT_CFR = "cfr";
}
