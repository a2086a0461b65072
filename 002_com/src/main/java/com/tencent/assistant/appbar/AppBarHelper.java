package com.tencent.assistant.appbar;

/** The app-bar (app forum) a shared page belongs to, as the page handed it over for the share. */
public class AppBarHelper {
	/**
	 * Static, so it holds the last page's value for the whole process.
	 */
	private static String appBarInfo;

	public static void setAppBarInfo(String info) {
		appBarInfo = info;
	}
}
