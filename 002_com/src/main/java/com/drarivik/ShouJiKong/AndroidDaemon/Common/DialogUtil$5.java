package com.drarivik.ShouJiKong.AndroidDaemon.Common;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

/**
 * Confirm for the checkbox dialog. It reports the official-only state first and the no-ad state
 * second.
 */
final class DialogUtil$5 implements android.view.View.OnClickListener {
	final Dialog dialog;
	final ResultCallback listener;
	final CheckBox checkBox;
	final CheckBox checkBox1;


	DialogUtil$5(Dialog dialog, ResultCallback listener, CheckBox checkBox, CheckBox checkBox1) {
		this.dialog = dialog;
		this.listener = listener;
		this.checkBox = checkBox;
		this.checkBox1 = checkBox1;
	}

	@Override
	public final void onClick(View view) {
		if(this.dialog != null) {
			if(this.listener != null) {
				this.listener.onResult2(this.checkBox.isChecked(), this.checkBox1.isChecked());
			}

			// The dialog is dismissed only after the callback returns.
			this.dialog.dismiss();
		}

	}
}
