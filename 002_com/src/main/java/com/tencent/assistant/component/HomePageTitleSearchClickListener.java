package com.tencent.assistant.component;

import android.content.Intent;
import android.view.View;

/** The home title bar's search opens the search screen. */
class HomePageTitleSearchClickListener implements View.OnClickListener {
	private final HomePageTitleView view;

	HomePageTitleSearchClickListener(HomePageTitleView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClassName(view.context, "com.tencent.assistant.activity.AppSearchActivity");
		// A non-activity context can start an activity only in a new task.
		if (!(view.context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// A failed start is dropped, so the click does nothing rather than crash.
		try {
			view.context.startActivity(intent);
		} catch (Exception e) {
		}
	}
}
