package com.tencent.assistant.utils;

import java.util.Collection;

/** Number parsing and formatting of the lists and statistics. */
public class NumberFormatUtils {

	public static boolean isNotEmpty(Collection<?> c) {
		return c != null && !c.isEmpty();
	}

	/** The number a text holds, 0 when it holds none. */
	public static int toInt(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** A slot position as three digits: 1 gives "001". */
	public static String formatIndex(int index) {
		return FormatUtils.formatSlotIndex(index);
	}

	public static int parseInt(String text) {
		return toInt(text);
	}

	/** The number a text holds, or the given default when it holds none. */
	public static int parseIntOr(String text, int defaultValue) {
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
