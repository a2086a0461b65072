package com.tencent.assistant.adapter;

import android.view.View;

import com.tencent.assistant.download.DownloadTask2;
import com.tencent.assistant.manager.DownloadManager2;

import java.util.ArrayList;
import java.util.List;

/** The "clear" button of the finished group: the finished tasks leave the downloads (their files stay). */
class ClearClickListener implements View.OnClickListener {
	private final DownloadInfoMultiAdapter adapter;

	ClearClickListener(DownloadInfoMultiAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		List finished;
		// The list is copied under its lock, so the deletions run on a snapshot without holding
		// the lock.
		synchronized (adapter.finishedTasks) {
			finished = new ArrayList(adapter.finishedTasks);
		}
		for (Object o : finished) {
			DownloadManager2.getInstance().deleteDownloadInfo(((DownloadTask2) o).taskId, false);
		}
		// Reloads once, after all the deletions.
		adapter.reload();
	}
}
