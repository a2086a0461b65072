package com.tencent.assistant.utils;

import com.tencent.assistant.st.StatEvent;

/** Hands a statistics event of the given report type to the statistics records. */
public class StatReporter {

	public static void report(int type, StatEvent event) {
		StatUtils.report(type, event);
	}
}
