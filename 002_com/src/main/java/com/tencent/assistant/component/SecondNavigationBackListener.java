package com.tencent.assistant.component;

import android.view.View;

/** The title bar's back button closes its screen. */
public class SecondNavigationBackListener implements View.OnClickListener {
	private final SecondNavigationTitleView view;

	public SecondNavigationBackListener(SecondNavigationTitleView view) {
		this.view = view;
	}

	public void onClick(View v) {
		// With no activity attached, back does nothing.
		if (view.activity != null) {
			view.activity.finish();
		}
	}
}
