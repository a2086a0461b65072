package com.tencent.assistant.st;

import com.tencent.assistant.utils.XLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the failed installs (package, version, step, kind, reason). Like StatReporter, this
 * version of the program names no report server: the records are kept for the session and logged.
 */
public class InstallStatReporter {
	private static final InstallStatReporter instance = new InstallStatReporter();
	private final List<String> failures = new ArrayList<String>();

	public static InstallStatReporter getInstance() {
		return instance;
	}

	/**
	 * Synchronized because installs may fail on several threads at once. Nothing here clears the
	 * list, so it grows for the whole session.
	 */
	public synchronized void reportInstallFailure(String packageName, int versionCode, byte step, byte silent, String reason, boolean isRoot) {
		String record = packageName + "|" + versionCode + "|" + step + "|" + silent + "|" + reason + "|" + isRoot;
		failures.add(record);
		XLog.d("InstallStatReporter", record);
	}
}
