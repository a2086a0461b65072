package com.tencent.assistant.adapter;

import android.view.View;
import android.widget.BaseAdapter;

import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.model.StatInfo;
import com.tencent.assistant.utils.NumberFormatUtils;

/** A click on an app card opens the app's detail page, credited to the card's slot. */
class CompetitiveCardClickListener implements View.OnClickListener {
	private final BaseAdapter adapter;
	private final SimpleAppModel app;
	private final int position;

	CompetitiveCardClickListener(BaseAdapter adapter, SimpleAppModel app, int position) {
		this.adapter = adapter;
		this.app = app;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Only the card list and the hot ranking open the detail page; a null app or any other
		// adapter makes the click do nothing.
		if (app != null && adapter instanceof AppAdapter) {
			AppAdapter appAdapter = (AppAdapter) adapter;
			AppDetailOpener.open(appAdapter.context, app, new StatInfo(app.localVersionCode, appAdapter.sourceScene, 0, null, 0,
					appAdapter.getStatSlot(position)));
		} else if (app != null && adapter instanceof RankHotListAdapter) {
			RankHotListAdapter rankAdapter = (RankHotListAdapter) adapter;
			// The hot ranking's slot is "03_" followed by the formatted position, used as is
			// rather than plus one.
			AppDetailOpener.open(rankAdapter.context, app, new StatInfo(app.localVersionCode, rankAdapter.sourceScene, 0, null, 0,
					"03_" + NumberFormatUtils.formatIndex(position)));
		}
	}
}
