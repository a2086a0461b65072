package com.tencent.assistant.utils;

import java.util.Locale;

/** Sizes in bytes as text: "512B", "1.5KB", "2.0MB", "1.1GB". */
public class FileSizeUtils {

	public static String formatSize(long bytes) {
		if (bytes < 1024) {
			return bytes + "B";
		}
		String[] units = {"KB", "MB", "GB", "TB"};
		double v = bytes;
		int u = -1;
		// 1536 gives "1.5KB". Past TB the value stays in TB, and negative sizes come out as "-5B".
		while (v >= 1024 && u < units.length - 1) {
			v /= 1024;
			u++;
		}
		return String.format(Locale.ROOT, "%.1f%s", v, units[u]);
	}
}
