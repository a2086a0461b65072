package com.tencent.assistant.activity;

import android.view.View;

/** The pop-up's cancel button closes it. */
public class PopWindowCancelClickListener implements View.OnClickListener {
	private final StartPopWindowActivity activity;

	public PopWindowCancelClickListener(StartPopWindowActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// dismiss, not finish, so the pop-up leaves through its closing animation.
		activity.dismiss();
	}
}
