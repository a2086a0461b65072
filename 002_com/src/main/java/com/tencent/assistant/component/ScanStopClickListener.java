package com.tencent.assistant.component;

import android.view.View;

/** The scanning header's stop: tells the screen to end the scan (message 2). */
public class ScanStopClickListener implements View.OnClickListener {
	private final ApkScanningHeaderView header;

	public ScanStopClickListener(ApkScanningHeaderView header) {
		this.header = header;
	}

	@Override
	public void onClick(View v) {
		// Without a handler the click does nothing; 2 is what the screen reads as stop.
		if (header.handler != null) {
			header.handler.sendEmptyMessage(2);
		}
	}
}
