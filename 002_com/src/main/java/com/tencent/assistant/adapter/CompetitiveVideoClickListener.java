package com.tencent.assistant.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tencent.assistant.model.SimpleAppModel;

/** A click on a large card's video plays the app's video (its url) in the phone's player. */
class CompetitiveVideoClickListener implements View.OnClickListener {
	private final AppAdapter adapter;
	private final SimpleAppModel app;

	CompetitiveVideoClickListener(AppAdapter adapter, SimpleAppModel app) {
		this.adapter = adapter;
		this.app = app;
	}

	@Override
	public void onClick(View v) {
		try {
			adapter.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.summary)));
		} catch (Exception e) {
		}
	}
}
