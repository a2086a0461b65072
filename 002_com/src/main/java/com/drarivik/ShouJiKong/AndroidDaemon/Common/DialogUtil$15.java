package com.drarivik.ShouJiKong.AndroidDaemon.Common;

import android.content.DialogInterface;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.dialog.DialogConfig;

/**
 * Cancel handler for the config dialog. It reports ClickButton.cancel with the config's data and
 * index.
 */
final class DialogUtil$15 implements DialogInterface.OnCancelListener {
	final ClickListener listener;
	final DialogConfig config;

	DialogUtil$15(ClickListener listener, DialogConfig dialogConfig) {
		this.listener = listener;
		this.config = dialogConfig;
	}

	@Override
	public final void onCancel(DialogInterface dialogInterface) {
		// dismiss() here is redundant with the cancel itself, but it does no harm.
		dialogInterface.dismiss();
		this.listener.onClick2(DialogUtil.ClickButton.cancel, this.config.data, this.config.index);
	}
}
