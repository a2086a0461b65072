package com.tencent.assistant.component;

import android.view.View;

/** The title bar's "more" button opens its pop-up. */
public class SecondNavigationShowMoreListener implements View.OnClickListener {
	private final SecondNavigationTitleView view;

	public SecondNavigationShowMoreListener(SecondNavigationTitleView view) {
		this.view = view;
	}

	public void onClick(View v) {
		// floatingDialog must exist before the first click; there is no null check.
		view.floatingDialog.show();
	}
}
