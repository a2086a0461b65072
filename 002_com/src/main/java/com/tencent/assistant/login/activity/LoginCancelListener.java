package com.tencent.assistant.login.activity;

import android.app.Dialog;
import android.content.DialogInterface;

import com.tencent.assistant.login.WtLoginProcess;

/** Closing the sign-in dialog cancels the sign-in. */
public class LoginCancelListener implements DialogInterface.OnCancelListener {

	/**
	 * The dialog is not kept; only the cancel itself matters.
	 */
	public LoginCancelListener(Dialog dialog) {
	}

	public void onCancel(DialogInterface d) {
		WtLoginProcess.getInstance().notifyCancel();
	}
}
