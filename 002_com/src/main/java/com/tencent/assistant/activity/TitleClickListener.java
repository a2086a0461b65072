package com.tencent.assistant.activity;

import android.view.View;

/** A click on the installed-app manager's sticky title takes the list back to its top. */
public class TitleClickListener implements View.OnClickListener {
	private final InstalledAppManagerActivity activity;

	public TitleClickListener(InstalledAppManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.appListView.setSelection(0);
	}
}
