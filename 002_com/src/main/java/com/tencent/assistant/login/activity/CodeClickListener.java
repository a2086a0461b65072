package com.tencent.assistant.login.activity;

import android.view.View;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.login.WtLoginProcess;

import oicq.wlogin_sdk.request.WUserSigInfo;

/** Cancel closes the code dialog, refresh asks a new picture, submit sends the code typed. */
public class CodeClickListener implements View.OnClickListener {
	private final QCodeDialog dialog;

	public CodeClickListener(QCodeDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		if (v.getId() == R.id.btn_cancel) {
			dialog.cancel();
		} else if (v.getId() == R.id.tv_refresh) {
			// Asks a new picture for dialog.uin, with a fresh WUserSigInfo on each request.
			WtLoginProcess.getInstance().getLoginHelper().RefreshPictureData(dialog.uin, new WUserSigInfo());
		} else {
			// Any view other than cancel and refresh submits. The code is sent as bytes in the
			// platform's default charset.
			WtLoginProcess.getInstance().getLoginHelper().CheckPictureAndGetSt(dialog.uin,
					dialog.codeInput.getText().toString().getBytes(), new WUserSigInfo());
		}
	}
}
