/*
 * Static wrapper over the private "photopreferences" file for int and long values; init must run
 * first, since every other method uses prefs.
 */
package com.drarivik.export_jar.datamanager.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class PhotoPrefs {
	public static String updateTimeKey = "update_time";// 记录更新时间的key
	public static String isFirstKey = "isfirst";
	private static SharedPreferences prefs = null;

	/**
	 * An absent key reads as 0, the same as a stored 0.
	 */
	public static int getInt(String key) {
		return prefs.getInt(key, 0);
	}

	public static void init(Context context) {
		prefs = context.getSharedPreferences("photopreferences", 0);
	}

	public static void putLong(String key, long value) {
		prefs.edit().putLong(key, value).commit();
	}

	/**
	 * Unboxes value, so a null Integer throws NullPointerException.
	 */
	public static void putInt(String key, Integer value) {
		prefs.edit().putInt(key, value).commit();
	}

	/**
	 * Returns 0 for an absent key.
	 */
	public static long getLong(String key) {
		return prefs.getLong(key, 0);
	}

}
