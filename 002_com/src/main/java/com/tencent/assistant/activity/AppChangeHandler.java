package com.tencent.assistant.activity;

import com.tencent.assistant.module.callback.AppChangeListener;
import com.tencent.assistant.protocol.jce.Feedback;

import java.util.ArrayList;

/** The feedback list changed: the assistant tab refreshes when it shows next. */
class AppChangeHandler implements AppChangeListener {
	private final AssistantTabActivity activity;

	AppChangeHandler(AssistantTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFeedbackListChanged(ArrayList<Feedback> list) {
		// Only sets a flag, so the refresh happens once when the tab shows, not on each change.
		activity.needRefresh = true;
	}
}
