package com.drarivik.ShouJiKong.AndroidDaemon.Common;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.R;

/**
 * Cancel for the size dialog. It only dismisses and shows a toast with the item count. No download
 * state changes.
 */
final class DialogUtil$12 implements View.OnClickListener {
	final Dialog dialog;
	final Activity activity;
	final int count;

	DialogUtil$12(Dialog dialog, Activity activity, int count) {
		this.dialog = dialog;
		this.activity = activity;
		this.count = count;
	}

	@Override
	public final void onClick(View view) {
		this.dialog.dismiss();
		String toastMsg = this.activity.getString(R.string.app_dialog_cancel_tip, new Object[]{Integer.valueOf(this.count)});
		Toast.makeText(this.activity, toastMsg, Toast.LENGTH_SHORT).show();
	}
}
