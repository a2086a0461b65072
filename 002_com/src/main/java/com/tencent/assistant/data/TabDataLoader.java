package com.tencent.assistant.data;

import com.tencent.assistant.localres.LocalResManager;
import com.tencent.assistant.manager.DownloadManager2;
import com.tencent.assistant.utils.TemporaryThreadManager;

/** In the background, the data the tabs show from the phone: the installed apps and the download tasks. */
public class TabDataLoader {

	public void load() {
		// Runs off the main thread; the two lists are fetched, and their results are not kept
		// here.
		TemporaryThreadManager.get().start(new Runnable() {
			public void run() {
				LocalResManager.getInstance().getLocalApkList();
				DownloadManager2.getInstance().getTaskList(null, false);
			}
		});
	}
}
