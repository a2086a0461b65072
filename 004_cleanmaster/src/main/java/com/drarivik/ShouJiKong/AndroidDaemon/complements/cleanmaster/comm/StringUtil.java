package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm;

import android.content.Context;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Text helpers: empty checks, byte sizes, dates, and update notes as HTML.
 */
public class StringUtil {

	public static boolean isNullOrEmpty(String s) {
		// Whitespace-only counts as empty, so " " is treated as having no value.
		return s == null || s.trim().length() == 0;
	}

	/**
	 * Bytes in MB with one decimal, e.g. 1572864 gives "1.5MB".
	 */
	public static String getSize(long size) {
		// Never switches unit: anything under 0.05MB shows as "0.0MB".
		return new DecimalFormat("0.0").format(size / 1048576.0) + "MB";
	}

	/**
	 * Bytes in the largest fitting unit, e.g. 1536 gives "1.50KB" and 2147483648 "2.00GB".
	 */
	public static String getSize2(long size) {
		String[] units = { "B", "KB", "MB", "GB" };
		double value = size;
		int unit = 0;
		// Stops at GB, so 1 TB reads "1024.00GB"; negative sizes stay in B.
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return new DecimalFormat("0.00").format(value) + units[unit];
	}

	public static String getFormatDate(long time, Context context) {
		return android.text.format.DateFormat.getDateFormat(context).format(new Date(time));
	}

	/**
	 * Plain text to HTML: the markup characters escaped, line breaks as <br>.
	 */
	public static String getHtml(String text) {
		return TextUtils.htmlEncode(text).replace("\n", "<br>");
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" to milliseconds; null or unparsable text gives 0.
	 */
	public static long parseTimestamp(String s) {
		try {
			// A new SimpleDateFormat on each call, as the class isn't thread-safe; the device's
			// default time zone applies.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime();
		} catch (ParseException e) {
			return 0;
		} catch (NullPointerException e) {
			return 0;
		}
	}
}
