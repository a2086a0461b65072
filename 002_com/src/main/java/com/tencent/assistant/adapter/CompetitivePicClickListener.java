package com.tencent.assistant.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tencent.assistant.model.SimpleAppModel;

/** A click on a large card's video picture of a recommend list or the hot ranking plays the app's video in the phone's player. */
class CompetitivePicClickListener implements View.OnClickListener {
	private final String videoUrl;

	CompetitivePicClickListener(AppTabRecommendAdapter adapter, SimpleAppModel app) {
		this.videoUrl = app.videoUrl;
	}

	/** The hot ranking's apps carry their video's url in summary. */
	CompetitivePicClickListener(RankHotListAdapter adapter, SimpleAppModel app) {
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
