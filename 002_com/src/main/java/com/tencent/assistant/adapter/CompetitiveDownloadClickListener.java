package com.tencent.assistant.adapter;

import android.view.View;
import android.widget.BaseAdapter;

import com.tencent.assistant.model.SimpleAppModel;

/** A click on an app card's button acts on the app's download by its state. */
class CompetitiveDownloadClickListener implements View.OnClickListener {
	private final BaseAdapter adapter;
	private final SimpleAppModel app;
	private final int position;

	CompetitiveDownloadClickListener(BaseAdapter adapter, SimpleAppModel app, int position) {
		this.adapter = adapter;
		this.app = app;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Only the card list turns the position into its stat slot. The other three lists get the
		// raw position, and any other adapter makes the click do nothing.
		if (adapter instanceof AppAdapter) {
			((AppAdapter) adapter).handleDownloadClick(app, ((AppAdapter) adapter).getStatSlot(position));
		} else if (adapter instanceof AppTabRecommendAdapter) {
			((AppTabRecommendAdapter) adapter).handleDownloadClick(app, position);
		} else if (adapter instanceof RankHotListAdapter) {
			((RankHotListAdapter) adapter).handleDownloadClick(app, position);
		} else if (adapter instanceof RankClassicListAdapter) {
			((RankClassicListAdapter) adapter).handleDownloadClick(app, position);
		}
	}
}
