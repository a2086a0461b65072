package com.drarivik.ShouJiKong.AndroidDaemon.Common;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel for the checkbox dialog. It closes the dialog without calling back.
 */
final class DialogUtil$4 implements android.view.View.OnClickListener {
	final Dialog dialog;

	DialogUtil$4(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		if(this.dialog != null) {
			this.dialog.dismiss();
		}

	}
}
