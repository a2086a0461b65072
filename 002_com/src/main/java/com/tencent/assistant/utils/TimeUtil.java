package com.tencent.assistant.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Times as text. */
public class TimeUtil {

	/** 0 (no time) gives ""; else "yyyy-MM-dd HH:mm". */
	public static String formatTime(Long millis) {
		if (millis == null || millis <= 0) {
			return "";
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date(millis));
	}

	/** Whole days from the time to now: 0 for today, 1 for yesterday. */
	public static int getDayDiff(long millis) {
		return (int) (startOfDay(System.currentTimeMillis()) / 86400000L - startOfDay(millis) / 86400000L);
	}

	private static long startOfDay(long millis) {
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.setTimeInMillis(millis);
		return millis + c.get(java.util.Calendar.ZONE_OFFSET) + c.get(java.util.Calendar.DST_OFFSET);
	}
}
