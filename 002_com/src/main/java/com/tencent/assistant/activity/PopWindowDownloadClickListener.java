package com.tencent.assistant.activity;

import android.view.View;

/** The pop-up's download button downloads the ticked apps. */
public class PopWindowDownloadClickListener implements View.OnClickListener {
	private final StartPopWindowActivity activity;

	public PopWindowDownloadClickListener(StartPopWindowActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// What downloads is decided by the ticks at the moment of the click.
		activity.downloadSelected();
	}
}
