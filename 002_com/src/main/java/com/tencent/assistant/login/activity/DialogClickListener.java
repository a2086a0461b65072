package com.tencent.assistant.login.activity;

import android.view.View;

/** A tap on the quick sign-in button starts it. */
public class DialogClickListener implements View.OnClickListener {
	private final QQuickLoginDialog dialog;

	public DialogClickListener(QQuickLoginDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		// Every view this listener is set on starts the quick sign-in.
		dialog.startQuickLogin();
	}
}
