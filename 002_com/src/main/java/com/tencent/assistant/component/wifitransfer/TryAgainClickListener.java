package com.tencent.assistant.component.wifitransfer;

import android.view.View;

/** The title's try-again button: the listener looks for networks again. */
class TryAgainClickListener implements View.OnClickListener {
	private final WifiTransferTitleView view;

	TryAgainClickListener(WifiTransferTitleView view) {
		this.view = view;
	}

	public void onClick(View v) {
		// With no title listener set, the press has no effect.
		if (view.listener != null) {
			view.listener.onTryAgainClick();
		}
	}
}
