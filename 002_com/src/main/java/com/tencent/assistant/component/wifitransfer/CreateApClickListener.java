package com.tencent.assistant.component.wifitransfer;

import android.view.View;

/** The create-network button pressed: the listener opens this phone's network. */
class CreateApClickListener implements View.OnClickListener {
	private final WifiTransferSSIDListView view;

	CreateApClickListener(WifiTransferSSIDListView view) {
		this.view = view;
	}

	public void onClick(View v) {
		// Without a listener on the list view, the press is dropped.
		if (view.listener != null) {
			view.listener.onCreateApClick();
		}
	}
}
