package com.tencent.assistant.utils;

import com.tencent.assistant.st.StatEvent;
import com.tencent.assistant.st.StatReporter;

/** Hands a statistics event of the given report type to the StatReporter. */
public class StatUtils {

	public static void report(int type, StatEvent event) {
		// The type is cast to a byte, so values above 127 wrap around; for example, 200 becomes
		// -56.
		StatReporter.getInstance().report(event.pageId, event.prePageId, event.slot, event.action, (byte) type, null);
	}
}
