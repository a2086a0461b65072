package com.tencent.assistant.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Back on the treasure box's exit question closes the box. */
class ExitKeyListener implements DialogInterface.OnKeyListener {
	private final AppTreasureBoxActivity activity;

	ExitKeyListener(AppTreasureBoxActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		// Acts on up only, so one press closes once; down is still consumed so the dialog's own
		// Back handling stays out.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			dialog.dismiss();
			activity.closeBox();
		}
		return true;
	}
}
