package com.tencent.download2;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the download library's (com.tencent.download2) manager: the started tasks by kind and ticket. */
public class DownloadManager {
	private static final DownloadManager instance = new DownloadManager();
	private final Map<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();

	public static DownloadManager getInstance() {
		return instance;
	}

	synchronized void add(DownloadTask task) {
		tasks.put(task.type + "/" + task.ticket, task);
	}

	public synchronized DownloadTask getTask(Object type, String ticket) {
		return tasks.get(type + "/" + ticket);
	}

	public synchronized void deleteTask(Object type, String ticket) {
		tasks.remove(type + "/" + ticket);
	}
}
