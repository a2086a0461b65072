package com.drarivik.ShouJiKong.AndroidDaemon.Common;

import android.app.Dialog;
import android.view.View;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppDownloadManager;

/**
 * Confirm for the size dialog. It marks downloads as confirmed and turns off further size
 * confirmation.
 */
final class DialogUtil$11 implements View.OnClickListener {
	final Dialog dialog;


	DialogUtil$11(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		this.dialog.dismiss();
		AppDownloadManager.getInstance().setMobileAllowed(true);
	}
}
