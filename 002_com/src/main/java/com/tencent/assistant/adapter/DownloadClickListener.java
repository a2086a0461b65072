package com.tencent.assistant.adapter;

import android.view.View;

import com.tencent.assistant.model.SimpleAppModel;

/** A click on a large card's button of the quality list acts on the app's download by its state. */
class DownloadClickListener implements View.OnClickListener {
	private final CompetitiveAdapter adapter;
	private final SimpleAppModel app;
	private final int position;

	DownloadClickListener(CompetitiveAdapter adapter, SimpleAppModel app, int position) {
		this.adapter = adapter;
		this.app = app;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Hands the app, its position and the clicked button to the quality list's own download
		// handling.
		CompetitiveAdapter.access$800(adapter, app, position, v);
	}
}
