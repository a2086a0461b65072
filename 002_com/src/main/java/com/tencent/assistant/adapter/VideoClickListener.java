package com.tencent.assistant.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tencent.assistant.model.SimpleAppModel;

/** A click on a large card's video picture of the quality list plays the app's video in the phone's player. */
class VideoClickListener implements View.OnClickListener {
	private final String videoUrl;

	VideoClickListener(CompetitiveAdapter adapter, SimpleAppModel app) {
		this.videoUrl = app.summary;
	}

	@Override
	public void onClick(View v) {
		try {
			v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl)));
		} catch (Exception e) {
		}
	}
}
