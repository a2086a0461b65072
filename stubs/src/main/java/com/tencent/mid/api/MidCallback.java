package com.tencent.mid.api;

/** Stand-in for the device id (mid) SDK: told the id a request got, or why it got none. */
public interface MidCallback {
	void onSuccess(Object mid);

	void onFail(int errorCode, String message);
}
