package com.tencent.assistant.adapter;

import com.tencent.assistant.download.DownloadTask2;

import java.util.Comparator;

/** Orders the finished downloads, the latest finished first. */
class FinishedTaskComparator implements Comparator {

	@Override
	public int compare(Object a, Object b) {
		long ta = ((DownloadTask2) a).finishTime;
		long tb = ((DownloadTask2) b).finishTime;
		// Compares rather than subtracts, so finish times far apart cannot overflow an int result.
		return ta == tb ? 0 : (ta > tb ? -1 : 1);
	}
}
