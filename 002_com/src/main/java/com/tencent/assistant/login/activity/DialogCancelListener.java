package com.tencent.assistant.login.activity;

import android.content.DialogInterface;

import com.tencent.assistant.login.WtLoginProcess;

/** Closing the sign-in dialog cancels the sign-in. */
public class DialogCancelListener implements DialogInterface.OnCancelListener {

	public DialogCancelListener(QQuickLoginDialog dialog) {
	}

	public void onCancel(DialogInterface d) {
		WtLoginProcess.getInstance().notifyCancel();
	}
}
