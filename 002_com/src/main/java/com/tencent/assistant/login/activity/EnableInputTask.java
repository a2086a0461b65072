package com.tencent.assistant.login.activity;

/** Lets the user type in the password dialog once it is up. */
public class EnableInputTask implements Runnable {
	private final QLoginDialog dialog;

	public EnableInputTask(QLoginDialog dialog) {
		this.dialog = dialog;
	}

	public void run() {
		// This only enables the inputs; nothing in this task turns them off again.
		dialog.setInputsEnabled(true);
	}
}
