package com.tencent.assistant.st;

import com.tencent.assistant.utils.XLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Records that an app was shown to the user from an outside caller (its via, uin, cfr, the kind of
 * exposure and the slot "package|versionCode|developer"); kept for the session and logged.
 */
public class ExposureReporter {
	private static final ExposureReporter instance = new ExposureReporter();
	private final List<String> records = new ArrayList<String>();

	public static ExposureReporter getInstance() {
		return instance;
	}

	public synchronized void reportExposure(String via, String uin, String cfr, String type, String slotId) {
		String record = via + "|" + uin + "|" + cfr + "|" + type + "|" + slotId;
		records.add(record);
		XLog.d("ExposureReporter", record);
	}

	public synchronized List<String> getRecords() {
		return new ArrayList<String>(records);
	}
}
