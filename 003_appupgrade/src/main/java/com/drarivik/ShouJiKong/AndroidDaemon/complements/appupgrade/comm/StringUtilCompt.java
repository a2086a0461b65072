package com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.comm;

public class StringUtilCompt {

	/**
	 * Lowercase hex, two characters a byte.
	 */
	public static String toHexString(byte[] data) {
		// A null array throws NullPointerException.
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			// The & 0xf drops sign extension: byte -85 (0xAB) shifts to -6, masks to 10, and gives
			// "ab".
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
