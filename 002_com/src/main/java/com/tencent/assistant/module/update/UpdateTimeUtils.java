package com.tencent.assistant.module.update;

import java.util.Calendar;

/** Hours of the timed checks. A window is written begin * 100 + end, e.g. 914 for 9:00 to 14:00. */
public class UpdateTimeUtils {

	/**
	 * Hour of day, 0 to 23, in the phone's time zone.
	 */
	public static int getHour(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return c.get(Calendar.HOUR_OF_DAY);
	}

	/** Today at the hour, on the hour. */
	public static Calendar getCalendarForHour(int hour) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	public static int getBeginHour(int range) {
		// For 1420 the begin hour is 14.
		return range / 100;
	}

	public static int getEndHour(int range) {
		// For 1420 the end hour is 20.
		return range % 100;
	}

	/** Type 1 app updates, type 2 other pushed updates: checks at 9, 14 and 20, once a window. */
	public static UpdateWindowConfig getWindowConfig(byte type) {
		// Every type gets the same hours and windows. A bare 9 reads as begin 0, end 9; 2024 as 20
		// to 24.
		return new UpdateWindowConfig(new int[] {9, 14, 20}, new int[] {9, 914, 1420, 2024});
	}
}
