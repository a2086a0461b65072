package com.tencent.assistant.component;

import android.view.View;

/** The Wi-Fi tip's close: the tip goes, for good. */
public class WifiTipsCloseListener implements View.OnClickListener {
	private final WifiTipsView view;

	public WifiTipsCloseListener(WifiTipsView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		// Every tap calls hideTips; this listener keeps no state.
		view.hideTips();
	}
}
