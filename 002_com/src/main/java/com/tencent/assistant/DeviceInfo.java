package com.tencent.assistant;

import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/** Hardware facts of the phone, read from /proc and the file systems. */
public class DeviceInfo {

	/**
	 * The text after the first colon of the first line that starts with key; "" when absent or
	 * unreadable.
	 */
	private static String procLine(String file, String key) {
		try (BufferedReader r = new BufferedReader(new FileReader(file))) {
			String line;
			while ((line = r.readLine()) != null) {
				if (line.startsWith(key)) {
					return line.substring(line.indexOf(':') + 1).trim();
				}
			}
		} catch (Exception e) {
		}
		return "";
	}

	public static String getCpuName() {
		String name = procLine("/proc/cpuinfo", "Hardware");
		// Falls back to the "model name" line when there is no "Hardware" line.
		return name.length() > 0 ? name : procLine("/proc/cpuinfo", "model name");
	}

	public static String getCpuFrequency() {
		return procLine("/proc/cpuinfo", "cpu MHz");
	}

	public static int getCpuCoreCount() {
		return Runtime.getRuntime().availableProcessors();
	}

	/** Total memory in bytes. */
	public static long getRamSize() {
		// MemTotal is in kB, e.g. "MemTotal: 3873420 kB" gives 3966382080 bytes.
		String kb = procLine("/proc/meminfo", "MemTotal").replaceAll("[^0-9]", "");
		return kb.length() == 0 ? 0 : Long.parseLong(kb) * 1024;
	}

	public static long getRomSize() {
		return size(Environment.getDataDirectory());
	}

	private static long size(File dir) {
		// Gives 0 when the path cannot be read, e.g. when there is no external storage.
		try {
			StatFs fs = new StatFs(dir.getPath());
			return fs.getBlockCountLong() * fs.getBlockSizeLong();
		} catch (Exception e) {
			return 0;
		}
	}

	/** Internal, then external storage size in bytes. */
	public static String[] getStorageInfo() {
		return new String[] {String.valueOf(size(Environment.getDataDirectory())),
				String.valueOf(size(Environment.getExternalStorageDirectory()))};
	}
}
