package com.tencent.assistant.adapter;

import com.tencent.assistant.download.DownloadTask2;

import java.util.Comparator;

/** Orders the running downloads: downloading, then queued, then paused or failed; the rest by name. */
class ActiveTaskComparator implements Comparator {

	private static int rank(DownloadTask2 task) {
		switch (task.downloadState) {
		case DOWNLOADING:
			return 0;
		case QUEUING:
			return 1;
		default:
			return 2;
		}
	}

	@Override
	public int compare(Object a, Object b) {
		DownloadTask2 ta = (DownloadTask2) a;
		DownloadTask2 tb = (DownloadTask2) b;
		// Ranks are 0 to 2, so the difference cannot overflow.
		int d = rank(ta) - rank(tb);
		if (d != 0) {
			return d;
		}
		// String.valueOf turns a null name into "null", so a missing name sorts as that word and
		// never throws.
		return String.valueOf(ta.appName).compareTo(String.valueOf(tb.appName));
	}
}
