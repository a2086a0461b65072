package com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.comm;

import android.util.Base64;

public class Base64UtilCompt {

	/**
	 * Standard Base64 with padding, lines of 76 characters ended by a newline.
	 */
	public static String encode(byte[] data) {
		// A null array throws NullPointerException.
		return Base64.encodeToString(data, Base64.DEFAULT);
	}
}
