package com.tencent.assistant.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

/** A tap beside the dialog, or the dialog closing, closes its screen. */
public class DialogDismissListener implements View.OnClickListener, DialogInterface.OnDismissListener {
	private final Activity activity;

	public DialogDismissListener(ForbiddenDialogActivity activity) {
		this.activity = activity;
	}

	/**
	 * Any activity may be passed; both constructors keep it only to finish it.
	 */
	public DialogDismissListener(Activity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}

	/**
	 * Finishing on dismiss leaves no empty screen behind, however the dialog was closed.
	 */
	public void onDismiss(DialogInterface dialog) {
		activity.finish();
	}
}
