package com.tencent.assistant.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Times as text. */
public class TimeUtil {

	/** 0 (no time) gives ""; else "yyyy-MM-dd HH:mm". */
	public static String formatTime(Long millis) {
		// Null, zero and negative values all mean "no time".
		if (millis == null || millis <= 0) {
			return "";
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date(millis));
	}

	/** The day of a time, "yyyy-MM-dd"; 0 (no time) gives "". */
	public static String formatDate(long millis) {
		if (millis <= 0) {
			return "";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(millis));
	}

	/** Whole days from the time to now: 0 for today, 1 for yesterday. */
	public static int getDayDiff(long millis) {
		// Both times are shifted to local wall-clock time, then truncated to day numbers. For
		// example, 23:59 yesterday and 00:01 today differ by 1. A future time gives a negative
		// result.
		return (int) (startOfDay(System.currentTimeMillis()) / 86400000L - startOfDay(millis) / 86400000L);
	}

	private static long startOfDay(long millis) {
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.setTimeInMillis(millis);
		// Adds the zone and daylight offsets in effect at that time, giving local time as millis
		// since the epoch, not the start of the day.
		return millis + c.get(java.util.Calendar.ZONE_OFFSET) + c.get(java.util.Calendar.DST_OFFSET);
	}

	/** Whether the time is more than 30 days ago. */
	public static boolean isLongAgo(long millis) {
		// A time in the future gives a negative difference, so it is never long ago.
		return System.currentTimeMillis() - millis > 30L * 24 * 3600 * 1000;
	}

	/** Whether the time is within the last 7 days. */
	public static boolean isRecent(long millis) {
		// A time in the future gives a negative difference, so it counts as recent.
		return System.currentTimeMillis() - millis < 7L * 24 * 3600 * 1000;
	}

	/** A play length in milliseconds as "m:ss", or "h:mm:ss" from an hour. */
	public static String formatDuration(long millis) {
		// Milliseconds are truncated to whole seconds. For example, 3725000 gives "1:02:05" and
		// 65000 gives "1:05".
		long s = millis / 1000;
		if (s >= 3600) {
			return String.format(Locale.ROOT, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
		}
		return String.format(Locale.ROOT, "%d:%02d", s / 60, s % 60);
	}
}
