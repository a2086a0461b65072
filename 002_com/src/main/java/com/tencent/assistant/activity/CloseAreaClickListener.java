package com.tencent.assistant.activity;

import android.view.View;

/** The close area of the treasure box asks to leave it. */
class CloseAreaClickListener implements View.OnClickListener {
	private final AppTreasureBoxActivity activity;

	CloseAreaClickListener(AppTreasureBoxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The activity decides how to leave; the tap does not finish it directly.
		activity.onExitRequested();
	}
}
