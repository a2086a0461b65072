package com.drarivik.ShouJiKong.AndroidDaemon.Common;

import android.app.Dialog;
import android.view.View;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.dialog.DialogConfig;

/**
 * Handler for the single button. It always passes null as data, whatever config.data holds.
 */
final class DialogUtil$16 implements View.OnClickListener {
	final Dialog dialog;
	final ClickListener listener;
	final DialogConfig config;

	DialogUtil$16(Dialog dialog, ClickListener listener, DialogConfig dialogConfig) {
		this.dialog = dialog;
		this.listener = listener;
		this.config = dialogConfig;
	}

	@Override
	public final void onClick(View view) {
		this.dialog.dismiss();
		this.listener.onClick2(DialogUtil.ClickButton.single, null, this.config.index);
	}
}
