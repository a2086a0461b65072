/*
 * Groups stateless string helpers for validation, slash cleanup in URLs, MD5 hex digests, HTML
 * line breaks, size units and dates. The date formatting helpers read resources through the static
 * DaemonApplication.context, which must be set. Timestamp parsing shares one static
 * SimpleDateFormat. Most helpers treat null as blank or empty instead of throwing; the HTML and
 * date-formatting helpers need non-null input.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.Common;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.R;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 常用字符串处理方法
 */
public final class StringUtil2 {
	/**
	 * 非空且长度为11位时视为手机号码
	 * 
	 * @param phoneNumber
	 */
	public static boolean isPhoneNumber(final String phoneNumber) {
		// Only the length is checked: any non-blank 11-character string passes, digits or not, and
		// leading or trailing spaces count toward the length.
		if (isBlank(phoneNumber)) {
			return false;
		}
		else if (phoneNumber.length() != 11) {
			return false;
		}
		else {
			return true;
		}
	}

	/**
	 * 为空或者去除首尾空白后长度小于等于0
	 * 
	 * @param str
	 *            字符串
	 */
	public static boolean isBlank(final String str) {
		// Whitespace-only strings count as blank because trim removes characters up to U+0020.
		return (str == null || str.trim().length() <= 0);
	}

	public static boolean isEqual(String str1, String str2) {
		// Reference equality covers two nulls; otherwise equals decides, so null and a non-null
		// string are unequal.
		return str1 == str2 || (str1 != null && str1.equals(str2));
	}

	/**
	 * 是否全为数字
	 * 
	 * @param str
	 */
	public static boolean isDigits(String str) {
		if (StringUtil2.isBlank(str)) {
			return false;
		}
		// The pattern also matches zero digits, but blank input is rejected above, so "" gives
		// false; only ASCII 0-9 match, and any space fails.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}

	/**
	 * 删除字符串中重复的斜杠(/)，保留第一个"//"。如 http://www.sina.com//s/123字符串，经过处理后会变成
	 * http://www.sina.com/s/123
	 * 
	 * @param str
	 */
	public static String removeDoubleSlashes(String str) {
		if (str == null) {
			return "";
		}

		StringBuffer sb = new StringBuffer(str);
		int doubleSlashesIndex = sb.indexOf("//");
		for (int i = sb.indexOf("//", doubleSlashesIndex + 2); i != -1; i = sb.indexOf("//", i + 1)) {
			sb.deleteCharAt(i);
		}

		return sb.toString();
	}

	public static String md5Hex(String code) {
		try {
			// 如果没有数据输入输出, 则返回""空字符串。
			if (code == null)
				return "";
			// 将需摘要的字符串 拆成字节数组
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// Each char contributes only its low 8 bits, unlike md5String, which encodes with the
			// default charset; the two agree for ASCII text.
			char[] ca = code.toCharArray();
			byte[] ba = new byte[ca.length];
			for (int i = 0; i < ca.length; i++)
				ba[i] = (byte) ca[i];
			// 计算摘要 返回摘要字节数组
			byte[] rs = md5.digest(ba);
			// 再将字节数组 生成 字符串, 返回32位 16进制
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < rs.length; i++) {
				// Masking turns negative bytes into 0-255, and values below 16 get a leading 0, so
				// the 16-byte digest always yields 32 hex digits; byte -1 gives "ff", byte 10
				// gives "0a".
				int val = ((int) rs[i]) & 0xff;
				if (val < 16)
					sb.append("0");
				sb.append(Integer.toHexString(val));
			}
			return sb.toString();
		}
		catch (Exception ex) {
			Logger.logException("StringUtil", ex);
			return "";
		}
	}

	/**
	 * 计算MD5摘要
	 * 
	 * @param text
	 */
	public static String md5String(String text) {
		String resultString = "";
		if (text == null) {
			return resultString;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(text.getBytes());
			resultString = toHexString(md.digest());
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return resultString;
	}

	/**
	 * 转为16进制字符串
	 * 
	 * @param b
	 */
	public static String toHexString(byte[] b) {
		// Empty or null input returns null rather than an empty string; each byte becomes two
		// lowercase hex digits.
		if (b == null || b.length <= 0) {
			return null;
		}

		StringBuilder sb = new StringBuilder(b.length * 2);
		for (byte t : b) {
			int bt = t & 0xff;
			String hexWordString = Integer.toHexString(bt);
			if (hexWordString.length() < 2) {
				sb.append("0");
			}
			sb.append(hexWordString);
		}
		return sb.toString();
	}

	public static boolean containsHtmlTag(final String str) {
		// 检测是否有html tag
		boolean hasHtmlTag = false;
		// Any text between < and > with at least one character counts as a tag, so "1<2>0" matches
		// as well as real HTML.
		final String regexExp = "<[^>]+>";
		Pattern pattern = Pattern.compile(regexExp);
		java.util.regex.Matcher matcher = pattern.matcher(str);
		if (matcher.find()) {
			hasHtmlTag = true;
			str.replace("\\n", "<br/>");
		}
		return hasHtmlTag;
	}

	public static String newlinesToBr(final String str) {
		// Only strings containing \n are rewritten. "\n\r" pairs are replaced before lone "\n", so
		// each pair yields one <br/>, while "\r\n" becomes "\r<br/>".
		if (str.indexOf("\n") != -1) {
			return str.replaceAll("\n\r", "<br/>").replaceAll("\n", "<br/>");
		}
		else {
			return str;
		}
	}

	/**
	 * 把字节数转为MB，保留一位小数
	 * 
	 * @param size
	 *            大小，单位是字节（byte）
	 * @return 返回double型大小，单位为兆字节（MB）
	 */
	public static double bytesToMegabytes(double size) {
		double num = 0.0;
		if (size > 0) {
			// Rounds to one decimal MB: 1572864 bytes gives 1.5. Any positive size that rounds to
			// 0.0 is reported as 0.1; 1000 bytes gives 0.1. Zero or negative input gives 0.0.
			num = Math.round(size / 1024.000000 / 1024.000000 * 10) / 10.0;
			if (num <= 0) {
				num = 0.1;
			}
		}
		return num;
	}

	/**
	 * 获取星期名
	 * 
	 * @param d
	 */
	public static String weekdayName(Date d) {
		String weekday = "";
		// Without the application context, the result is the empty string and d is not read.
		if (DaemonApplication.context != null) {
			String[] arr = DaemonApplication.context.getResources().getStringArray(R.array.weekday);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(d);

			// DAY_OF_WEEK runs from 1 for Sunday to 7, so index 0 of the weekday array is Sunday;
			// the array needs seven entries.
			int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
			weekday = arr[(day < 0 ? 0 : day)];
		}

		return weekday;
	}

	public static String formatMonthDay(Date d) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(d);
		// Calendar months start at 0, hence +1; the resource format receives month, then day.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		return String.format(DaemonApplication.context.getResources().getString(R.string.month_day_format), month, day);
	}

	/**
	 * Shared by every parseTimestamp call; the pattern is read in the device's default time zone.
	 */
	private static SimpleDateFormat	dateFormat	= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * 解析时间字符串
	 * @return 毫秒
	 */
	public static long parseTimestamp(String s) {
		// Returns 0 for null or unparsable input, so a failure looks like the epoch; parse reads
		// from the start and ignores trailing text.
		long ts = 0;
		if (s != null) {
			try {
				Date d = dateFormat.parse(s);
				if (d != null) {
					ts = d.getTime();
				}
			}
			catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return ts;
	}

}
