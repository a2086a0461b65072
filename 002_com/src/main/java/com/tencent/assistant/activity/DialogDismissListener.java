package com.tencent.assistant.activity;

import android.view.View;

/** A tap beside the dialog closes its screen. */
public class DialogDismissListener implements View.OnClickListener {
	private final ForbiddenDialogActivity activity;

	public DialogDismissListener(ForbiddenDialogActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
