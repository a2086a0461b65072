package com.tencent.assistant.module;

import com.tencent.assistant.module.callback.ReportCallback;
import com.tencent.assistant.st.StatReporter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Reports an app (wrong download, install, version, fees, plugins, virus, rights, privacy): each
 * app version is reported once; the report goes with the statistics records.
 */
public class ReportEngine {
	/**
	 * Static and only in memory, so a version counts as reported across all instances until the
	 * process ends. The key looks like "12_345".
	 */
	private static final HashSet<String> reported = new HashSet<String>();
	private final List<ReportCallback> callbacks = new ArrayList<ReportCallback>();

	public void register(ReportCallback callback) {
		callbacks.add(callback);
	}

	public void unregister(ReportCallback callback) {
		callbacks.remove(callback);
	}

	public void report(long appId, long apkId, byte[] types, String content) {
		boolean first;
		synchronized (reported) {
			// add() is false when the key is already there. Under the lock, two threads reporting
			// the same version send it only once.
			first = reported.add(appId + "_" + apkId);
		}
		if (first) {
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("types", Arrays.toString(types));
			data.put("content", content);
			StatReporter.getInstance().report(2000, 2000, appId + "_" + apkId, 900, (byte) 0, data);
		}
		for (ReportCallback c : new ArrayList<ReportCallback>(callbacks)) {
			// Callbacks are told every time: 0 the first time, 1 for a repeat. A copy, so a
			// callback may unregister while being told.
			c.onReportResult(0, first ? 0 : 1, appId, apkId);
		}
	}
}
