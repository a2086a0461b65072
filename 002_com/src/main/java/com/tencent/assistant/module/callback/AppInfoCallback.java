package com.tencent.assistant.module.callback;

import com.tencent.assistant.protocol.jce.AppSimpleDetail;

/** Told of the answer to an app-info request: the app's details, or the error. */
public interface AppInfoCallback {

	void onGetAppInfoSuccess(int seq, int type, AppSimpleDetail app);

	void onGetAppInfoFail(int seq, int errorCode);
}
