package com.tencent.assistant.component;

import android.view.View;

/** The result header's select-all: tells the screen to tick all files, or none when all are (message 1). */
public class SelectAllClickListener implements View.OnClickListener {
	private final ApkResultHeaderView header;

	public SelectAllClickListener(ApkResultHeaderView header) {
		this.header = header;
	}

	@Override
	public void onClick(View v) {
		if (header.handler != null) {
			// Sends the opposite of the current tick as a Boolean, so when all are ticked it asks
			// for none.
			header.handler.obtainMessage(1, Boolean.valueOf(!header.selectAllView.isSelected())).sendToTarget();
		}
	}
}
