package com.tencent.assistant.config;

import com.tencent.assistant.Global;

/** Marks in a url that tell the market's own pages: its server, and this machine (loopback). */
public class UrlConstants {

	/**
	 * Read on each call, so the mark follows the server address Global holds at the time.
	 */
	public static String getPrimaryUrlMark() {
		return Global.getServerAddress();
	}

	public static String getSecondaryUrlMark() {
		// Loopback marks pages served on this device itself.
		return "127.0.0.1";
	}

	/** The market's app bar page, and the one for users signed in with their other (WeChat) identity. */
	public static String getAppBarUrl() {
		return "http://" + Global.getServerAddress() + "/appbar";
	}

	public static String getAlternateAppBarUrl() {
		// The same page as getAppBarUrl, with the identity query added.
		return getAppBarUrl() + "?identity=wx";
	}
}
