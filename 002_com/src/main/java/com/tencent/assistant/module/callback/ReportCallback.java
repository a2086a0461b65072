package com.tencent.assistant.module.callback;

/** Told the result of reporting an app: error 0 taken, 1 already reported. */
public interface ReportCallback {
	/**
	 * ReportEngine always passes type 0.
	 */
	void onReportResult(int type, int errorCode, long appId, long apkId);
}
