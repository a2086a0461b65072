/*
 * Derives a numeric key for a crash so that the same kind of failure maps to the same value. The
 * throwable's toString is matched against two lists of type names: for the first list the
 * normalized toString itself is hashed, and for the second the normalized top stack frame is
 * hashed. normalizeTrace strips addresses and line numbers before hashing, and the type name's own
 * CRC32 is added in.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.Common;

import java.util.zip.CRC32;

public final class CrashSignature {
	
	private static final String TYPE_TRACE_MATCH[] = {
			"java.lang.RuntimeException",
			"java.lang.UnsatisfiedLinkError",
			"java.lang.IllegalArgumentException",
			"java.lang.AssertionError",
			"java.lang.SecurityException",
			"java.lang.UnsupportedOperationException",
			"android.database.sqlite.SQLiteException",
			"java.lang.NoClassDefFoundError",
			"android.content.ActivityNotFoundException",
			"android.app.RemoteServiceException",
			"java.lang.IllegalStateException",
			"java.lang.IncompatibleClassChangeError",
			"android.view.WindowManager$BadTokenException",
			"android.database.CursorWindowAllocationException",
			"android.database.sqlite.SQLiteDiskIOException",
			"android.database.sqlite.SQLiteDatabaseLockedException",
			"android.content.res.Resources$NotFoundException",
			"android.database.sqlite.SQLiteDatabaseCorruptException",
			"android.database.sqlite.SQLiteCantOpenDatabaseException",
			"android.view.ViewRootImpl$CalledFromWrongThreadException" };

	private static final String TYPE_TOP_FRAME_MATCH[] = {
			"java.lang.OutOfMemoryError",
			"java.lang.NullPointerException",
			"java.lang.IllegalArgumentException",
			"java.util.NoSuchElementException",
			"java.util.ConcurrentModificationException",
			"java.lang.IndexOutOfBoundsException",
			"java.lang.ArrayIndexOutOfBoundsException",
			"java.util.NoSuchElementException",
			"java.lang.StackOverflowError",
			"java.lang.ExceptionInInitializerError",
			"android.database.CursorIndexOutOfBoundsException",
			"java.lang.NoSuchMethodError",
			"java.lang.NumberFormatException" };

	/**
	 * Replaces the first {...} span, and an @ plus up to eight following characters, with " -ADDR-
	 * ", then, if a "(" remains, cuts from the last colon. So "java.lang.Object@1a2b3c4d" becomes
	 * "java.lang.Object -ADDR-" and "a.B.run(B.java:42)" becomes "a.B.run(B.java".
	 */
	private static String normalizeTrace(String traces) {
		String res = traces;
		int start = res.indexOf("{");
		int end = res.indexOf("}");
		if (start != -1 && end != -1) {
			String address = res.substring(start, 
										   (end + 1) > res.length() ? res.length() : (end + 1)); 
			res = res.replace(address, " -ADDR- ").trim();
		}
		start = res.indexOf("@");
		if (start != -1) {
			String address = res.substring(start, 
										   (start + 9) > res.length() ? res
												   .length() : (start + 9));
			res = res.replace(address, " -ADDR- ").trim();
		}
		if (res.indexOf("(") != -1) {
			start = res.lastIndexOf(":");
			if (start != -1)
				res = res.substring(0, start).trim();
		}
		return res;
	}

	public static String computeSignature(Throwable throwable,
			StackTraceElement[] stackTraceElements) {
		String res = "";
		// Null input or an empty stack yields the empty string, as does a type found in neither
		// list.
		if (throwable == null || stackTraceElements == null
				|| stackTraceElements.length == 0)
			return res;

		String type = throwable.toString();
		for (String s : TYPE_TRACE_MATCH) {
			// Matching is by substring of toString, which includes the message, so a message
			// naming a listed type also matches. A type in both lists is handled here, because
			// this loop returns on the first hit.
			if (type.indexOf(s) != -1) {
				String traces = normalizeTrace(type);
				CRC32 c = new CRC32();
				c.update(traces.getBytes());
				CRC32 cr = new CRC32();
				cr.update(s.getBytes());
				// Each CRC32 value is below 2^32, so the sum fits in a long and prints as a
				// decimal of at most ten digits.
				res = Long.toString(c.getValue() + cr.getValue());
				return res;
			}
		}
		for (String s : TYPE_TOP_FRAME_MATCH) {
			if (type.indexOf(s) != -1) {
				String traces = normalizeTrace(stackTraceElements[0]
						.toString());
				CRC32 c = new CRC32();
				c.update(traces.getBytes());
				CRC32 cr = new CRC32();
				cr.update(s.getBytes());
				res = Long.toString(c.getValue() + cr.getValue());
				break;
			}
		}
		return res;
	}

}
