package com.tencent.assistant.activity;

import android.view.View;

/** The browser title's home button closes the browser. */
public class BrowserClickListener implements View.OnClickListener {
	private final BrowserActivity activity;

	public BrowserClickListener(BrowserActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// Finishing closes the whole browser, not one page of its history.
		activity.finish();
	}
}
