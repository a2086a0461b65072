package com.tencent.assistant.module.callback;

import com.tencent.assistant.protocol.jce.AppSimpleDetail;

/** Told on the main thread how an AppInfoHelper request (its cookie) ended. */
public interface AppInfoCallback {
	void onGetAppInfoSuccess(int cookie, int callbackType, AppSimpleDetail appInfo);

	void onGetAppInfoFail(int cookie, int errorCode);
}
