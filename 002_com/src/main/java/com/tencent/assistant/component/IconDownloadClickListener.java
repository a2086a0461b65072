package com.tencent.assistant.component;

import android.view.View;

import com.tencent.assistant.AppConst.AppState;
import com.tencent.assistant.download.DownloadActions;
import com.tencent.assistant.download.DownloadInfo;
import com.tencent.assistant.download.DownloadTask2;
import com.tencent.assistant.manager.DownloadManager2;
import com.tencent.assistant.module.AppStateHelper;

/** A click on an icon that shows its download: pauses a running download, else starts it. */
class IconDownloadClickListener implements View.OnClickListener {
	private final AppIconView view;

	IconDownloadClickListener(AppIconView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		if (view.appModel == null) {
			return;
		}
		AppState state = AppStateHelper.getAppState(view.appModel);
		DownloadTask2 task = DownloadManager2.getInstance().getDownloadTask(view.appModel);
		// Installed or downloaded apps are left alone; any other state starts the task, or a new
		// one made from the model.
		if (state == AppState.DOWNLOADING || state == AppState.QUEUING) {
			// For these states a task is taken to exist, since its id is read here.
			DownloadActions.pauseDownload(task.taskId);
		} else if (state != AppState.INSTALLED && state != AppState.DOWNLOADED) {
			DownloadActions.startDownload(task != null ? task : DownloadInfo.createDownloadInfo(view.appModel, view.statInfo));
		}
	}
}
