package com.tencent.assistant.adapter;

import android.view.View;

import com.tencent.assistant.model.SimpleAppModel;

/** A click on an app row's button of a card list acts on the app's download by its state, credited to the row's report slot. */
class AppStateClickListener2 implements View.OnClickListener {
	private final AppCardAdapter adapter;
	private final SimpleAppModel app;
	private final int position;
	private final String slot;

	AppStateClickListener2(AppCardAdapter adapter, SimpleAppModel app, int position, String slot) {
		this.adapter = adapter;
		this.app = app;
		this.position = position;
		this.slot = slot;
	}

	@Override
	public void onClick(View v) {
		adapter.handleDownload(app, slot, null);
	}
}
