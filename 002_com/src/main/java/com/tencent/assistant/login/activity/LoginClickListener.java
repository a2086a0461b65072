package com.tencent.assistant.login.activity;

import android.view.View;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.login.WtLoginProcess;

/** Cancel closes the password dialog; submit signs in with the QQ number and password typed. */
public class LoginClickListener implements View.OnClickListener {
	private final QLoginDialog dialog;

	public LoginClickListener(QLoginDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		if (v.getId() == R.id.btn_cancel) {
			dialog.cancel();
			return;
		}
		// The number is trimmed but the password is not, so spaces in the password count.
		String uin = dialog.userInput.getText().toString().trim();
		String pwd = dialog.pwdInput.getText().toString();
		// An empty field shows an error and sends nothing.
		if (uin.length() == 0 || pwd.length() == 0) {
			dialog.showErrorMsgDefault(dialog.getContext().getString(R.string.wtlogin_input_empty));
			return;
		}
		WtLoginProcess.getInstance().loginWithOutQQForcePwd(804048502L, uin, pwd);
	}
}
