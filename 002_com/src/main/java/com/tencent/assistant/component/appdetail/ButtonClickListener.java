package com.tencent.assistant.component.appdetail;

import android.view.View;

/** The download bar's button acts on the app; its grey-release buttons sign in with QQ (1) or WeChat (2). */
public class ButtonClickListener implements View.OnClickListener {
	private final AppdetailDownloadBar bar;

	public ButtonClickListener(AppdetailDownloadBar bar) {
		this.bar = bar;
	}

	public void onClick(View v) {
		// The sign-in views are matched by identity first; any other view counts as the main
		// button.
		if (v == bar.qqAuthLayout) {
			bar.notifyProgressClick(1);
		} else if (v == bar.wxAuthLayout) {
			bar.notifyProgressClick(2);
		} else if (bar.listener != null) {
			bar.listener.onButtonClick();
		}
	}
}
