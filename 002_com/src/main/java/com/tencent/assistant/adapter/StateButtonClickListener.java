package com.tencent.assistant.adapter;

import android.view.View;

import com.tencent.assistant.model.SimpleAppModel;

/** A click on a topic's app button acts on the app's download by its state. */
class StateButtonClickListener implements View.OnClickListener {
	/**
	 * The constructor sets the adapter and the app the click acts on.
	 */
	private final SpecailTopicDetailAdapter adapter;
	private final SimpleAppModel app;

	StateButtonClickListener(SpecailTopicDetailAdapter adapter, SimpleAppModel app, int position) {
		this.adapter = adapter;
		this.app = app;
	}

	@Override
	public void onClick(View v) {
		// The adapter picks the action from the app's current state, so one listener serves every
		// state.
		adapter.onAppStateClick(app);
	}
}
