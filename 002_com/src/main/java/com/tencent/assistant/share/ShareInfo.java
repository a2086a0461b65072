package com.tencent.assistant.share;

/** What is being shared: its source (1 is the store page), the app's id and extra report data. */
public class ShareInfo {
	private static int shareSource;
	private static int softId;
	/**
	 * Starts as "" rather than null, so a reader always gets a string.
	 */
	private static String extraData = "";

	public static int getShareSource() {
		return shareSource;
	}

	public static int getSoftId() {
		return softId;
	}

	public static String getExtraData() {
		return extraData;
	}
}
