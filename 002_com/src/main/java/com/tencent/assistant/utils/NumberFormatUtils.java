package com.tencent.assistant.utils;

import java.util.Collection;

/** Number parsing and formatting of the lists and statistics. */
public class NumberFormatUtils {

	public static boolean isNotEmpty(Collection<?> c) {
		return c != null && !c.isEmpty();
	}

	/** The number a text holds, 0 when it holds none. */
	public static int parseInt(String text) {
		try {
			// Trims first, so " 12 " gives 12. Null text throws NullPointerException, which is
			// caught and gives 0.
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** A slot position as three digits: 1 gives "001". */
	public static String formatIndex(int index) {
		// Wider numbers keep all their digits: 1234 gives "1234".
		return String.format(java.util.Locale.ROOT, "%03d", index);
	}

	/** A download count as shown in the lists: as is below ten thousand, else in ten thousands (万) or hundred millions (亿), one decimal. */
	public static String formatCount(long count, int style) {
		if (count < 10000) {
			// Negative counts show as 0.
			return String.valueOf(Math.max(0, count));
		}
		if (count < 100000000) {
			// 123456 gives "12.3万", while 99999999 rounds to "10000.0万". Locale.US keeps the
			// decimal point a dot.
			return String.format(java.util.Locale.US, "%.1f万", count / 10000.0);
		}
		return String.format(java.util.Locale.US, "%.1f亿", count / 100000000.0);
	}

	/** The number a text holds, or the default when it holds none. */
	public static int parseInt(String text, int defaultValue) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}

	/** The number a text holds, 0 when it holds none. */
	public static long parseLong(String text) {
		try {
			return Long.parseLong(text.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
