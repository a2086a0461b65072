package com.tencent.assistant.activity;

import android.view.View;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.component.listener.OnTMAClickListener;

/** The assistant tab's account area signs in or out; its update area opens the update list. */
class TmaClickHandler extends OnTMAClickListener {
	private final AssistantTabActivity activity;

	TmaClickHandler(AssistantTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTmaClick(View v) {
		// One handler serves both areas, told apart by view id. A click on any other view does
		// nothing.
		if (v.getId() == R.id.layout_update) {
			activity.openUpdateList();
		} else if (v.getId() == R.id.layout_account) {
			activity.toggleLogin();
		}
	}
}
