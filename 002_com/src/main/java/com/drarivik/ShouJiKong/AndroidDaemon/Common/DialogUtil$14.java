package com.drarivik.ShouJiKong.AndroidDaemon.Common;

import android.app.Dialog;
import android.view.View;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.dialog.DialogConfig;

/**
 * Left button handler. It dismisses before the callback and passes the config's data and index to
 * the listener.
 */
final class DialogUtil$14 implements View.OnClickListener {
	final Dialog dialog;
	final ClickListener listener;
	final DialogConfig config;

	/**
	 * The listener must not be null, because the handler calls it without a check.
	 */
	DialogUtil$14(Dialog dialog, ClickListener listener, DialogConfig dialogConfig) {
		this.dialog = dialog;
		this.listener = listener;
		this.config = dialogConfig;
	}

	@Override
	public final void onClick(View view) {
		this.dialog.dismiss();
		this.listener.onClick2(DialogUtil.ClickButton.left, this.config.data, this.config.index);
	}
}
