package com.tencent.assistant.activity;

import com.tencent.assistant.data.DataListener;

/** The user's data was refreshed: the assistant tab shows the profile again. */
class UiEventHandler implements DataListener {
	private final AssistantTabActivity activity;

	UiEventHandler(AssistantTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDataChanged() {
		// Any data change redraws the whole profile, since the listener is not told what changed.
		activity.refreshProfile();
	}
}
