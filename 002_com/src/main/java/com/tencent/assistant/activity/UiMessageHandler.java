package com.tencent.assistant.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The assistant tab's delayed work: 3 picks the updates shown again after a change, 4 the profile, 5 the update
 * badge and the next update shown in turn (updateUpdateBadge posts the next 5).
 */
class UiMessageHandler extends Handler {
	private final AssistantTabActivity activity;

	UiMessageHandler(AssistantTabActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 3:
			if (activity.needRefresh) {
				activity.needRefresh = false;
				activity.shuffleUpdateList();
			}
			break;
		case 4:
			activity.refreshProfile();
			break;
		case 5:
			activity.updateUpdateBadge();
			break;
		default:
			break;
		}
	}
}
