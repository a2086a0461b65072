/*
 * Records one jar task for JarManager2: its JarCallback, status, url and start and end times, all
 * zero or null until they are set.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.request;

final class TaskInfo {
	public JarCallback data;
	public int status;
	public String url;
	public long startTime;
	public long endTime;

	private TaskInfo(JarManager2 owner) {
		this.owner = owner;
		data = null;
		status = 0;
		url = null;
		startTime = 0;
		endTime = 0;
	}

	TaskInfo(JarManager2 owner, byte unused) {
		this(owner);
	}

	final JarManager2 owner;
}
