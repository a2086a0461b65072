package com.drarivik.ShouJiKong.AndroidDaemon.Common;

import java.nio.charset.Charset;

/**
 * Hex encoding: each byte becomes two lower-case hex digits.
 */
public final class HexCodec {

	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	public static byte[] encode(byte[] data) {
		// null gives an empty array, not an exception.
		if (data == null) {
			return new byte[0];
		}
		byte[] out = new byte[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			// The mask after the shift drops the sign extension of a negative byte: 0xAB gives
			// "ab".
			out[2 * i] = (byte) DIGITS[(data[i] >> 4) & 0xf];
			out[2 * i + 1] = (byte) DIGITS[data[i] & 0xf];
		}
		return out;
	}

	public static String encode(String text) {
		// encode(String) throws NullPointerException on null. The output is ASCII digits only, so
		// US-ASCII maps each byte to one char; "é" gives "c3a9".
		return new String(encode(text.getBytes(Charset.forName("UTF-8"))), Charset.forName("US-ASCII"));
	}
}
