package com.drarivik.export_jar.core;

import android.util.Base64;

/**
 * Turns raw bytes (an app's signing certificate) into their Base64 text, the form whose SHA1 the
 * PC knows an app's signature by; BytesDecoder drops the line breaks of that text.
 */
public final class RawBytesDecoder {
	public static byte[] decode(byte[] raw) {
		// DEFAULT wraps lines at 76 characters and ends with a newline.
		return Base64.encode(raw, Base64.DEFAULT);
	}
}
