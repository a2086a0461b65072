package com.qq.taf.jce;

/** Stand-in for the jce library's helpers: field equality of structs. */
public final class JceUtil {
	private JceUtil() {
	}

	public static boolean equals(Object a, Object b) {
		if (a instanceof byte[] && b instanceof byte[]) {
			return java.util.Arrays.equals((byte[]) a, (byte[]) b);
		}
		return a == null ? b == null : a.equals(b);
	}
}
