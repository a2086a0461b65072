package com.tencent.assistant.activity;

import android.view.View;

/** A tap on the hot words around the words closes the keyboard. */
public class HotwordsViewClickListener implements View.OnClickListener {
	private final AppSearchActivity activity;

	public HotwordsViewClickListener(AppSearchActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// Only the keyboard closes; the hot words stay on screen.
		activity.hideSoftInput();
	}
}
