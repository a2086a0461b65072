package com.drarivik.common.kinfoc;

import android.content.Context;

import java.util.Map;
import java.util.TreeMap;

/**
 * Starts the sending of reports, flushes the batched ones, and knows the versions of the loaded
 * plug-ins that the survival report carries.
 */
public final class ReportDispatcher {

	private static ReportDispatcher instance;
	/**
	 * A TreeMap keeps the names sorted, so the joined text has one order whatever order the
	 * plug-ins load in.
	 */
	private static final Map<String, Integer> cmptVersions = new TreeMap<String, Integer>();

	private final Context context;

	private ReportDispatcher(Context context) {
		this.context = context;
	}

	/**
	 * The first caller's context is kept; contexts passed later are ignored.
	 */
	public static synchronized ReportDispatcher getInstance(Context context) {
		if (instance == null) {
			instance = new ReportDispatcher(context);
		}
		return instance;
	}

	/** Starts sending, the kept packets first. */
	public void dispatch() {
		InfocClient client = InfocClient.getInstance(context);
		client.start();
		client.resume();
	}

	public void flush() {
		ReportBatcher.getInstance().flush();
	}

	/**
	 * Recording a name again replaces its version.
	 */
	static synchronized void recordCmptVersion(String name, int version) {
		cmptVersions.put(name, version);
	}

	/** The loaded plug-ins as "name:version" joined by "|", e.g. "db:3|exam:8". */
	public static synchronized String getCmptVersion() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Integer> e : cmptVersions.entrySet()) {
			if (sb.length() > 0) {
				sb.append('|');
			}
			sb.append(e.getKey()).append(':').append(e.getValue());
		}
		return sb.toString();
	}
}
