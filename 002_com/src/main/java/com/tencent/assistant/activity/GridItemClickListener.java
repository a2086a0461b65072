package com.tencent.assistant.activity;

import android.view.View;
import android.widget.AdapterView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;

/** A click on a grid entry of the assistant tab acts as a click on the entry's card. */
class GridItemClickListener implements AdapterView.OnItemClickListener {

	GridItemClickListener(AssistantTabActivity activity) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows without an item_layout view ignore the click; otherwise the card's own listener
		// does the work.
		View card = view.findViewById(R.id.item_layout);
		if (card != null) {
			card.performClick();
		}
	}
}
