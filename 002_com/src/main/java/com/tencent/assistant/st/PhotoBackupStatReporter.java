package com.tencent.assistant.st;

import com.tencent.assistant.utils.XLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The statistics of photo backups, as plug-ins send them (encoded records). This version of the program
 * names no report server: the records are kept for the session and logged.
 */
public class PhotoBackupStatReporter {
	private static final PhotoBackupStatReporter instance = new PhotoBackupStatReporter();
	private final List<byte[]> records = new ArrayList<byte[]>();

	public static PhotoBackupStatReporter getInstance() {
		return instance;
	}

	/**
	 * Synchronized because plug-ins may report from several threads. A null record is kept as well
	 * and logged with length 0.
	 */
	public synchronized void report(byte[] data) {
		records.add(data);
		XLog.d("PhotoBackupStatReporter", data == null ? "0" : String.valueOf(data.length));
	}
}
