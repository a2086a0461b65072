package com.tencent.assistant.utils;

import android.os.Environment;

import com.qq.AppService.AstApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** What the shared storage allows: a share to QQ passes its picture through it, so it must be mounted. */
public class SdcardAppUtil {

	public static boolean isShareSupported() {
		// Only fully mounted, writable storage counts; read-only or absent storage gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The app folders on removable storage (cards besides the shared storage). */
	public static List<File> getExternalStorageList() {
		List<File> list = new ArrayList<File>();
		File[] dirs = AstApp.getInstance().getExternalFilesDirs(null);
		// Index 0 is the primary shared storage, so the loop starts at 1. Entries are null for
		// storage that is not available now.
		for (int i = 1; dirs != null && i < dirs.length; i++) {
			if (dirs[i] != null) {
				list.add(dirs[i]);
			}
		}
		return list;
	}

	/** Free and total bytes of the removable storage. */
	public static long getExternalAvailableSize() {
		// The sum over all removable folders; 0 when there are none.
		long n = 0;
		for (File f : getExternalStorageList()) {
			n += f.getUsableSpace();
		}
		return n;
	}

	public static long getExternalTotalSize() {
		long n = 0;
		for (File f : getExternalStorageList()) {
			n += f.getTotalSpace();
		}
		return n;
	}
}
