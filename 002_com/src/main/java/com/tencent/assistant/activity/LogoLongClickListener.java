package com.tencent.assistant.activity;

import android.view.View;

/** A long press on the about page's logo shows the build's ids. */
public class LogoLongClickListener implements View.OnLongClickListener {
	private final AboutActivity activity;

	public LogoLongClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	public boolean onLongClick(View v) {
		activity.showVersionLowTips();
		// Returning true consumes the long press, so no click follows it.
		return true;
	}
}
