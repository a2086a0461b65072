package com.tencent.assistant.guessfavor;

import android.view.View;

import com.tencent.assistant.AppConst;
import com.tencent.assistant.component.listener.OnTMAClickListener;
import com.tencent.assistant.login.LoginManager;

import android.os.Bundle;

/** The page's "sign in" text starts a QQ sign-in; "change" loads another batch. */
public class ButtonClickListener extends OnTMAClickListener {
	private final GuessFavorActivity activity;

	public ButtonClickListener(GuessFavorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTmaClick(View v) {
		// Compared by identity with the change button; any other view this listener is set on
		// starts the sign-in.
		if (v == activity.changeButton) {
			activity.loader.load();
			activity.showLoading();
		} else {
			LoginManager.getInstance().login(AppConst.IdentityType.MOBILEQ, new Bundle());
		}
	}
}
