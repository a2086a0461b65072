package com.tencent.assistant.utils;

import com.tencent.assistant.st.StatReporter;

/** Sends a screen's status records (such as a card taken off a list) to the statistics, by record type. */
public class StatusUpdateManager {

	public static void report(int type, Object record) {
		StatReporter.getInstance().report(2000, 2000, String.valueOf(record), 100, (byte) type, null);
	}
}
