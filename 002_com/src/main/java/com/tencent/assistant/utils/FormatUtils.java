package com.tencent.assistant.utils;

/** Formats of the statistics slot ids. */
public class FormatUtils {

	/** A slot position as three digits: 1 gives "001". */
	public static String formatSlotIndex(int index) {
		return String.format(java.util.Locale.ROOT, "%03d", index);
	}
}
