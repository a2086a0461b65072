package com.tencent.assistant.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.BaseAdapter;

import com.tencent.assistant.model.SimpleAppModel;

/** A click on a large card's video picture of a list plays the app's video in the phone's player. */
class CompetitivePicClickListener implements View.OnClickListener {
	private final String videoUrl;

	/** The quality list's, the hot ranking's and the old card list's apps carry their video's url in summary. */
	CompetitivePicClickListener(BaseAdapter adapter, SimpleAppModel app) {
		// The app must not be null. The quality list, the hot ranking and the card list read the
		// url from summary, and every other adapter reads videoUrl.
		this.videoUrl = adapter instanceof CompetitiveAdapter || adapter instanceof RankHotListAdapter
				|| adapter instanceof AppAdapter ? app.summary : app.videoUrl;
	}

	@Override
	public void onClick(View v) {
		// Any failure to start a player is dropped, so the click then does nothing.
		try {
			v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl)));
		} catch (Exception e) {
		}
	}
}
