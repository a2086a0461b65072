package com.tencent.assistant.utils;

import android.os.Environment;

/** What the shared storage allows: a share to QQ passes its picture through it, so it must be mounted. */
public class SdcardAppUtil {

	public static boolean isShareSupported() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
