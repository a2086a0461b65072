package com.tencent.assistant.activity;

import android.view.View;

/** The dialog's button closes its screen and sends the app to the back. */
public class DialogButtonListener implements View.OnClickListener {
	private final ForbiddenDialogActivity activity;

	public DialogButtonListener(ForbiddenDialogActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// true moves the task back even when this screen is not its root; then only this screen
		// finishes.
		activity.moveTaskToBack(true);
		activity.finish();
	}
}
