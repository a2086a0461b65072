package com.drarivik.common.kinfoc;

/**
 * Text typed by the user, made fit for one field of a report: line breaks and tabs become spaces
 * and the ends are trimmed.
 */
public final class KInfocStringUtil {

	private KInfocStringUtil() {
	}

	/**
	 * Null gives an empty text; each break or tab becomes one space, so "a\r\nb" gives "a  b".
	 */
	public static String convert(String text) {
		if (text == null) {
			return "";
		}
		return text.replace('\r', ' ').replace('\n', ' ').replace('\t', ' ').trim();
	}
}
