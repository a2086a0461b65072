package com.tencent.assistant.activity;

import android.os.Handler;
import android.os.Message;

import com.tencent.assistant.localres.model.LocalApkInfo;

import java.util.List;

/**
 * The installed-app manager's list messages: 1 the whole list of local apps, 2 an app came, 3 an
 * app went. The groups are rebuilt after each; an empty list shows the empty page.
 */
public class UpdateHandler extends Handler {
	private final InstalledAppManagerActivity activity;

	public UpdateHandler(InstalledAppManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.filterAppList((List) msg.obj, activity.appModelList);
			break;
		case 2:
			activity.updateAppList((LocalApkInfo) msg.obj, 1);
			break;
		case 3:
			activity.updateAppList((LocalApkInfo) msg.obj, 2);
			break;
		default:
			// Unknown messages return here, so they never rebuild the groups.
			return;
		}
		// With no adapter there are no groups to rebuild. The model list is still updated above.
		if (activity.appAdapter == null) {
			return;
		}
		activity.refreshGroups();
		if (activity.appModelList.isEmpty()) {
			activity.showEmptyState();
		}
	}
}
