package com.tencent.assistant.login.activity;

import android.content.DialogInterface;

import com.tencent.assistant.login.WtLoginProcess;

/** Closing the sign-in dialog cancels the sign-in. */
public class CodeCancelListener implements DialogInterface.OnCancelListener {

	public CodeCancelListener(QCodeDialog dialog) {
	}

	public void onCancel(DialogInterface d) {
		WtLoginProcess.getInstance().notifyCancel();
	}
}
