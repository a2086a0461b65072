/*
 * Formats a count for display from string resources picked by kind, switching to units of ten
 * thousand from 10000 upward.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.Common;

import android.content.Context;

import com.drarivik.ShouJiKong.AndroidDaemon.R;

/**
 * 统计量格式化
 */
public final class CountFormatter {
	public static String formatCount(Context context, int value, int kind) {
		int strResId = R.string.learn_no;
		int strResIdW = R.string.less_ten_thousand;

		if (1 == kind) {
			strResId = R.string.present_no;
			strResIdW = R.string.less_ten_thousand_not_is;
		}

		if (value <= 0) {
			return context.getString(strResId, 0);
		}
		else if (value < 10000) {
			return context.getString(strResId, value);
		}

		String w = context.getString(strResIdW);
		// Example: 123456 / 10000 = 12.3456, shown as 12.3 plus the unit text; %.1f rounds, so
		// 99999 shows 10.0.
		return String.format("%.1f" + w, (double) value / 10000);
	}
}
