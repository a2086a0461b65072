package com.tencent.assistant.st;

import com.tencent.assistant.utils.XLog;

/**
 * Records that an app was shown to the user from an outside caller (its via, uin, cfr, the kind of
 * exposure and the slot "package|versionCode|developer") in the log.
 */
public class ExposureReporter {
	private static final ExposureReporter instance = new ExposureReporter();

	public static ExposureReporter getInstance() {
		return instance;
	}

	public synchronized void reportExposure(String via, String uin, String cfr, String type, String slotId) {
		// The fields are joined by "|", so a null field shows as "null" and a field holding "|"
		// shifts the ones after it.
		String record = via + "|" + uin + "|" + cfr + "|" + type + "|" + slotId;
		XLog.d("ExposureReporter", record);
	}
}
