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
}
