package com.tencent.assistant.utils;

import android.app.AlertDialog;

import com.tencent.assistant.DialogInfo;

/** Shows the dialogs DialogInfo describes. */
public class DialogUtils {

	public static AlertDialog showDialog(final DialogInfo info) {
		return new AlertDialog.Builder(info.context).setTitle(info.title).setMessage(info.message)
				.setPositiveButton(info.positiveButtonText, (d, which) -> info.onPositiveClick()).show();
	}
}
