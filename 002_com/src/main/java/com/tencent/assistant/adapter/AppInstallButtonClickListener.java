package com.tencent.assistant.adapter;

import android.view.View;

import com.tencent.assistant.model.SimpleAppModel;

/** A click on a ranking row's button acts on the app's download by its state. */
class AppInstallButtonClickListener implements View.OnClickListener {
	private final RankClassicListAdapter adapter;
	private final SimpleAppModel app;
	private final int index;

	AppInstallButtonClickListener(RankClassicListAdapter adapter, SimpleAppModel app, int index) {
		this.adapter = adapter;
		this.app = app;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		adapter.handleDownloadClick(app, index);
	}
}
