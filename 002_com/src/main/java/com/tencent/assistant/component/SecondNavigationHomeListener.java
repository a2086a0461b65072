package com.tencent.assistant.component;

import android.view.View;

/** The title bar's home button goes back to the main screen. */
public class SecondNavigationHomeListener implements View.OnClickListener {
	private final SecondNavigationTitleView view;

	public SecondNavigationHomeListener(SecondNavigationTitleView view) {
		this.view = view;
	}

	public void onClick(View v) {
		// Starts MainActivity by name through ScreenStarter; no clear-top flag is added here.
		ScreenStarter.open(view.context, "com.tencent.assistant.activity.MainActivity");
	}
}
