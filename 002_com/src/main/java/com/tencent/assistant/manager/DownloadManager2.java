package com.tencent.assistant.manager;

import com.tencent.assistant.download.DownloadTask2;
import com.tencent.assistant.download.SimpleDownloadInfo.DownloadState;
import com.tencent.assistant.download.SimpleDownloadInfo.DownloadType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** The downloads of this run, by task id, in the order they were added. */
public class DownloadManager2 {
	private static final DownloadManager2 instance = new DownloadManager2();
	private final LinkedHashMap<String, DownloadTask2> tasks = new LinkedHashMap<String, DownloadTask2>();

	public static DownloadManager2 getInstance() {
		return instance;
	}

	public boolean isInitialized() {
		return true;
	}

	public synchronized DownloadTask2 getTask(String taskId) {
		return tasks.get(taskId);
	}

	public synchronized DownloadTask2 getTask(String packageName, int versionCode, int extraFlags) {
		return tasks.get(packageName + "_" + versionCode);
	}

	/** The tasks of a type (all types for null); with unfinishedOnly, only those not yet done. */
	public synchronized List<DownloadTask2> getTaskList(DownloadType type, boolean unfinishedOnly) {
		List<DownloadTask2> list = new ArrayList<DownloadTask2>();
		for (DownloadTask2 t : tasks.values()) {
			if ((type == null || t.downloadType == type) && !(unfinishedOnly
					&& (t.downloadState == DownloadState.SUCC || t.downloadState == DownloadState.INSTALLED || t.downloadState == DownloadState.DELETED))) {
				list.add(t);
			}
		}
		return list;
	}
}
