package com.tencent.assistant.activity;

import android.view.View;

import com.tencent.assistant.download.DownloadTask2;
import com.tencent.assistant.manager.DownloadManager2;

/** The delete button of the download page's pop-up: the task it was shown for is deleted, with its file. */
class PopupDeleteListener implements View.OnClickListener {
	private final DownloadActivity activity;

	PopupDeleteListener(DownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The tag is read first; the pop-up closes whatever it holds.
		Object tag = activity.popupWindow.getTag();
		activity.popupWindow.dismiss();
		// Any tag but a task deletes nothing; true removes the file as well.
		if (tag instanceof DownloadTask2) {
			DownloadManager2.getInstance().deleteDownloadInfo(((DownloadTask2) tag).taskId, true);
		}
	}
}
