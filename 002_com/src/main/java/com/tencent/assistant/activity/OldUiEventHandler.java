package com.tencent.assistant.activity;

import com.tencent.assistant.data.DataListener;

/** The user's data was refreshed: the old assistant tab rebuilds its cards. */
class OldUiEventHandler implements DataListener {
	private final AssistantTabActivityOld activity;

	OldUiEventHandler(AssistantTabActivityOld activity) {
		this.activity = activity;
	}

	@Override
	public void onDataChanged() {
		// Data can change before the cards are built; with no adapter nothing redraws.
		if (activity.adapter != null) {
			activity.adapter.notifyDataSetChanged();
		}
	}
}
