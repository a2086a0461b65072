package com.tencent.assistant.adapter;

import android.view.View;

import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.model.StatInfo;

/** A click on an app card opens the app's detail page, credited to the card's slot. */
class CompetitiveCardClickListener implements View.OnClickListener {
	private final AppAdapter adapter;
	private final SimpleAppModel app;
	private final int position;

	CompetitiveCardClickListener(AppAdapter adapter, SimpleAppModel app, int position) {
		this.adapter = adapter;
		this.app = app;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (app != null) {
			AppDetailOpener.open(adapter.context, app, new StatInfo(app.localVersionCode, adapter.sourceScene, 0, null, 0,
					adapter.getStatSlot(position)));
		}
	}
}
