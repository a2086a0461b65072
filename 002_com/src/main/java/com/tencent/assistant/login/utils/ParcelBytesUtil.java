package com.tencent.assistant.login.utils;

import android.os.Parcel;

/** Byte arrays in a Parcel, null kept as length -1. */
public class ParcelBytesUtil {

	public static byte[] readBytes(Parcel in) {
		int n = in.readInt();
		if (n < 0) {
			return null;
		}
		// readByteArray needs an array of the written length, which the length prefix supplies.
		byte[] b = new byte[n];
		in.readByteArray(b);
		return b;
	}

	public static void writeBytes(Parcel out, byte[] b) {
		if (b == null) {
			out.writeInt(-1);
		} else {
			out.writeInt(b.length);
			out.writeByteArray(b);
		}
	}

	public static boolean isNotEmpty(byte[] b) {
		return b != null && b.length > 0;
	}
}
