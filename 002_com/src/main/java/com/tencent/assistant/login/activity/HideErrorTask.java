package com.tencent.assistant.login.activity;

import android.view.View;

/** Hides a sign-in dialog's error banner after its delay. */
public class HideErrorTask implements Runnable {
	private final QBaseDialog dialog;

	public HideErrorTask(QBaseDialog dialog) {
		this.dialog = dialog;
	}

	public void run() {
		// A dialog may have no banner. Then nothing is hidden.
		if (dialog.errMsgLayout != null) {
			dialog.errMsgLayout.setVisibility(View.GONE);
		}
	}
}
