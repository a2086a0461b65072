package com.drarivik.ShouJiKong.AndroidDaemon.db;

/**
 * The user's settings for upgrades: 1 when upgrades of the app and of other apps install by
 * themselves, 0 (the default) when the user confirms each.
 */
public final class AppSettings {

	public static int getUpgradeAutoFlag() {
		// The two flags are stored under separate keys and can differ.
		return AppMarketPrefs.getInt("upgrade_auto_flag");
	}

	public static int getAppUpgradeAutoFlag() {
		return AppMarketPrefs.getInt("app_upgrade_auto_flag");
	}
}
