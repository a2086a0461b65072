package com.tencent.assistant.constant;

/** Names of the extras a link (or another app) hands the detail screen. */
public class ExtraKeys {
	/**
	 * The string values are the extras' names in the intent; renaming one means senders of the old
	 * name are no longer read. This value matches PACKAGENAME in the other ExtraKeys.
	 */
	public static final String KEY_PACKAGE_NAME = "packagename";
	public static final String KEY_VERSION_CODE = "versioncode";
	public static final String KEY_CHANNEL_ID = "channelid";
	public static final String KEY_APP_TYPE = "apptype";
	/**
	 * via, uin and hostversioncode match the other ExtraKeys class's values, so both classes read
	 * the same extras.
	 */
	public static final String KEY_VIA = "via";
	public static final String KEY_UIN = "uin";
	public static final String KEY_HOST_VERSION_CODE = "hostversioncode";
	public static final String KEY_SOURCE_ID = "sourceid";
	public static final String KEY_EXTRA_FLAG = "extraflag";
	public static final String KEY_FROM_LINK = "fromlink";
	public static final String KEY_CALL_FROM = "callfrom";
	public static final String KEY_SOURCE_CONTEXT = "sourcecontext";
	public static final String KEY_CHANNEL_FLAG = "channelflag";
	public static final String KEY_AUTH_CODE = "authcode";
	public static final String KEY_AUTH_TICKET = "authticket";
	public static final String KEY_UIN_TYPE = "uintype";
	public static final String KEY_TITLE = "title";
	public static final String KEY_FORWARD_SOURCE = "forwardsource";
	public static final String KEY_FORWARD_SCENE = "forwardscene";
	public static final String KEY_FORWARD_SLOT = "forwardslot";
	public static final String KEY_FORWARD_EXTRA = "forwardextra";
}
