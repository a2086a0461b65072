package com.tencent.assistant.component;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/** The error page's settings button opens the phone's network settings. */
public class SettingClickListener implements View.OnClickListener {
	private final NormalErrorPage page;

	public SettingClickListener(NormalErrorPage page) {
		this.page = page;
	}

	public void onClick(View v) {
		// NEW_TASK because the page's context need not be an activity, and a plain context cannot
		// start one without it.
		page.getContext().startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
