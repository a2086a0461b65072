package com.tencent.assistant.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tencent.assistant.model.SimpleAppModel;

/** A click on a large card's video picture of a card list plays the app's video in the phone's player. */
class VideoClickListener2 implements View.OnClickListener {
	private final String videoUrl;

	VideoClickListener2(AppCardAdapter adapter, SimpleAppModel app) {
		this.videoUrl = app.videoUrl;
	}

	@Override
	public void onClick(View v) {
		try {
			v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl)));
		} catch (Exception e) {
		}
	}
}
