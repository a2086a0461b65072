package com.drarivik.ShouJiKong.AndroidDaemon.Common;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel for the push dialog. It only dismisses. The record stays unread.
 */
final class DialogUtil$8 implements View.OnClickListener {
	final Dialog dialogf;

	DialogUtil$8(Dialog dialog) {
		this.dialogf = dialog;
	}

	@Override
	public final void onClick(View view) {
		this.dialogf.dismiss();
	}
}
