package com.tencent.assistant.component.wifitransfer;

import android.view.View;

/** The title's back button: the listener leaves the screen. */
class BackClickListener implements View.OnClickListener {
	private final WifiTransferTitleView view;

	BackClickListener(WifiTransferTitleView view) {
		this.view = view;
	}

	public void onClick(View v) {
		// No listener set yet: the click does nothing.
		if (view.listener != null) {
			view.listener.onBackClick();
		}
	}
}
