package com.tencent.assistant.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tencent.assistant.model.SimpleAppModel;

/** A click on a card's video picture plays the app's video in the phone's player. */
class CardPicClickListener implements View.OnClickListener {
	private final SimpleAppModel app;

	CardPicClickListener(RankClassicListAdapter adapter, SimpleAppModel app) {
		this.app = app;
	}

	@Override
	public void onClick(View v) {
		try {
			v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.videoUrl)));
		} catch (Exception e) {
		}
	}
}
