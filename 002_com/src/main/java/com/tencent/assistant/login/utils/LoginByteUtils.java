package com.tencent.assistant.login.utils;

import java.nio.charset.StandardCharsets;

/** Text out of the sign-in SDK's byte fields. */
public class LoginByteUtils {

	public static String bytesToString(byte[] b) {
		return b == null ? "" : new String(b, StandardCharsets.UTF_8);
	}

	/** The face id, a number in the bytes. */
	public static String parseFace(byte[] b) {
		int face = 0;
		if (b != null) {
			for (byte x : b) {
				// Big-endian: the bytes {1, 2} give 258. Past four bytes, the earliest bytes shift
				// out of the int.
				face = (face << 8) | (x & 0xFF);
			}
		}
		return String.valueOf(face);
	}
}
