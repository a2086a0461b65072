package com.tencent.mid.api;

import android.content.Context;

/**
 * Stand-in for the device id (mid) SDK. Its server is not part of this program: no id was ever
 * given ("0"), and a request for one fails.
 */
public class MidService {

	public static String getMid(Context context) {
		return "0";
	}

	public static void requestMid(Context context, MidCallback callback) {
		callback.onFail(-1, "no mid server");
	}
}
