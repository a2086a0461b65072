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
}
