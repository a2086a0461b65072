package com.tencent.assistant.adapter;

import android.view.View;

import com.tencent.assistant.model.SimpleAppModel;

/** A click on an app card's button acts on the app's download by its state. */
class CompetitiveDownloadClickListener implements View.OnClickListener {
	private final AppAdapter adapter;
	private final SimpleAppModel app;
	private final int position;

	CompetitiveDownloadClickListener(AppAdapter adapter, SimpleAppModel app, int position) {
		this.adapter = adapter;
		this.app = app;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.handleDownloadClick(app, adapter.getStatSlot(position));
	}
}
