package com.tencent.assistant.activity;

import android.view.View;

/** The browser title's share button opens the floating share menu. */
public class HeaderListener implements View.OnClickListener {
	private final BrowserActivity activity;

	public HeaderListener(BrowserActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// The clicked view is ignored; any view with this listener opens the menu.
		activity.showFloatingDialog();
	}
}
