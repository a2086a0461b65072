package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm;

import android.content.Context;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.ComptApplication;

/**
 * Screen sizes and dp to pixels, from the plug-in's context.
 */
public class UIutil {

	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// The +0.5 rounds positive values to the nearest pixel; e.g. 10dp at density 1.5 gives 15.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * ComptApplication.mContext must be set before any call.
	 */
	public static int getScreen_width() {
		return ComptApplication.mContext.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreen_height() {
		return ComptApplication.mContext.getResources().getDisplayMetrics().heightPixels;
	}
}
