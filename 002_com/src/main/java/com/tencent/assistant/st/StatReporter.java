package com.tencent.assistant.st;

import com.tencent.assistant.AppConst;
import com.tencent.assistant.utils.XLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Collects the statistics records of the screens (page, previous page, slot, action, extra). This
 * version of the program names no report server: the records are kept for the session and logged.
 */
public class StatReporter {
	private static final StatReporter instance = new StatReporter();
	private final List<StatEvent> records = new ArrayList<StatEvent>();

	public static StatReporter getInstance() {
		return instance;
	}

	public List<StatEvent> getRecords() {
		return records;
	}

	public synchronized void report(int pageId, int prePageId, String slot, int action, byte type, Map<?, ?> extra) {
		StatEvent e = new StatEvent(pageId, prePageId, slot, action, extra);
		records.add(e);
		XLog.d("StatReporter", type + "|" + e);
	}

	public void report(int pageId, int prePageId, String slot, int action, byte type, Map<?, ?> extra, byte[] data) {
		report(pageId, prePageId, slot, action, type, extra);
	}

	public void report(int pageId, int prePageId, String slot, int action, long value, byte type, Map<?, ?> extra, byte[] data) {
		report(pageId, prePageId, slot, action, type, extra);
	}

	public void reportStat(int pageId, int prePageId, String slot, int action, byte type, Map<?, ?> extra) {
		report(pageId, prePageId, slot, action, type, extra);
	}

	/** The action id the statistics give an app's download in this state (200 and up, by state). */
	public int getAppStateProgress(AppConst.AppState state) {
		return 200 + state.ordinal();
	}

	public void reportEvent(int pageId, int prePageId, String slot, int action, byte type, Map<?, ?> extra, byte[] data) {
		report(pageId, prePageId, slot, action, type, extra, data);
	}
}
