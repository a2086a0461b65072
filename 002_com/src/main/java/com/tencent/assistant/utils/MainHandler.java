package com.tencent.assistant.utils;

import android.os.Handler;
import android.os.Looper;

/** The handler of the main thread, for work that must run on it. */
public class MainHandler {
	private static Handler handler;

	/**
	 * Created lazily under the class lock so that every caller shares one handler.
	 */
	public static synchronized Handler getHandler() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}
}
