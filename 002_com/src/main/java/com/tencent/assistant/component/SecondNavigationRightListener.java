package com.tencent.assistant.component;

import android.view.View;

/** The title bar's right button opens the search. */
public class SecondNavigationRightListener implements View.OnClickListener {
	private final SecondNavigationTitleView view;

	public SecondNavigationRightListener(SecondNavigationTitleView view) {
		this.view = view;
	}

	public void onClick(View v) {
		// A class name string: renaming the search activity makes startActivity throw
		// ActivityNotFoundException.
		ScreenStarter.open(view.context, "com.tencent.assistant.activity.AppSearchActivity");
	}
}
