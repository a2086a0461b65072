package com.tencent.assistant.adapter;

import android.view.View;

import com.tencent.assistant.model.SimpleAppModel;

/** The button of a suggested app acts on its download by its state, credited to the app's slot. */
class AppStateClickListener implements View.OnClickListener {
	private final SearchMatchAdapter adapter;
	private final SimpleAppModel app;
	private final int position;

	AppStateClickListener(SearchMatchAdapter adapter, SimpleAppModel app, int position) {
		this.adapter = adapter;
		this.app = app;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Both calls are the adapter's. The slot is worked out at click time from the stored
		// position, not at bind time.
		SearchMatchAdapter.access$800(adapter, app, SearchMatchAdapter.access$700(adapter, position));
	}
}
