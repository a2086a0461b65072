package com.tencent.assistant.utils;

import java.util.Collection;

/** Number parsing and formatting of the lists and statistics. */
public class NumberFormatUtils {

	public static boolean isNotEmpty(Collection<?> c) {
		return c != null && !c.isEmpty();
	}

	/** A slot position as three digits: 1 gives "001". */
	public static String formatIndex(int index) {
		return FormatUtils.formatSlotIndex(index);
	}
}
