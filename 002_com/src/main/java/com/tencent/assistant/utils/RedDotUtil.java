package com.tencent.assistant.utils;

import com.tencent.assistant.download.DownloadTask2;
import com.tencent.assistant.manager.DownloadManager2;

/** Whether the title bar shows a red dot: there are downloads the user has not yet installed. */
public class RedDotUtil {

	/**
	 * True as soon as any task in the download list is finished; an empty list gives false.
	 */
	public static boolean hasRedDot() {
		for (DownloadTask2 task : DownloadManager2.getInstance().getTaskList(null, false)) {
			if (task.isFinished()) {
				return true;
			}
		}
		return false;
	}

	/** The update item shows a red dot while updates are on offer. */
	public static boolean shouldShowUpdateRedDot() {
		// Any positive update count shows the dot.
		return com.tencent.assistant.module.AppStateHelper.getUpdateCount() > 0;
	}
}
