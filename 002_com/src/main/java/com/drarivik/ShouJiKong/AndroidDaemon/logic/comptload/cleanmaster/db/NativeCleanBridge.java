/*
 * Static entry points into native code. release and log have empty bodies, so calling them has no
 * effect. Calling a native method before its library is loaded throws UnsatisfiedLinkError.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.db;

import java.util.List;

public class NativeCleanBridge {

	public static void release() {
	}

	public static native String b(String srcApk);

	public static void log(String tag, String message) {
	}

	public static native void a(String function, int packageNameBufferSize,
			IProgressCtrl progressCallback, long[] statusArray,
			List<String> resultList);

	public static native void b(String function, int packageNameBufferSize,
			IProgressCtrl progressCallback, long[] statusArray,
			List<String> resultList);

	public static native boolean a(String srcApkFilePath,
			int maxBufferLength, IProgressCtrl cancelCheck,
			List<String> signNameList, List<String> signValueList);
}
