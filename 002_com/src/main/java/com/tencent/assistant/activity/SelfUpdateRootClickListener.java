package com.tencent.assistant.activity;

import android.view.View;

import com.tencent.assistant.manager.SelfUpdateManager;

/** A tap around the update dialog: a normal update's dialog closes (the user puts it off); a forced one stays. */
public class SelfUpdateRootClickListener implements View.OnClickListener {
	private final SelfUpdateActivity activity;

	public SelfUpdateRootClickListener(SelfUpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A forced update ignores the tap, and the dialog stays.
		if (!SelfUpdateManager.getInstance().isForceUpdate()) {
			// The handler hears of the cancel before the screen finishes.
			SelfUpdateManager.getInstance().getNormalHandler().onUserCancel();
			activity.finish();
		}
	}
}
