package com.tencent.assistant.component;

import android.view.View;

/** The title bar's feedback button opens the feedback screen. */
public class SecondNavigationFeedbackListener implements View.OnClickListener {
	private final SecondNavigationTitleView view;

	public SecondNavigationFeedbackListener(SecondNavigationTitleView view) {
		this.view = view;
	}

	public void onClick(View v) {
		// Opened by name through ScreenStarter, which adds the page id or a new-task flag.
		ScreenStarter.open(view.context, "com.tencent.assistant.activity.HelperFeedbackActivity");
	}
}
