package com.tencent.assistant.activity;

import com.tencent.assistant.data.DataListener;

/** The user's data was refreshed: the main screen's tab badges are loaded again. */
public class TabUpdateCallback implements DataListener {
	private final MainActivity activity;

	public TabUpdateCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDataChanged() {
		// Reloads the badges on every data change, whatever changed.
		activity.refreshRedDot();
	}
}
