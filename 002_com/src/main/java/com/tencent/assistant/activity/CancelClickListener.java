package com.tencent.assistant.activity;

import android.view.View;

/** The cancel button of the search screen's title: leaves the search. */
public class CancelClickListener implements View.OnClickListener {
	private final AppSearchActivity activity;

	public CancelClickListener(AppSearchActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// The keyboard is hidden while this screen still holds the input box.
		activity.hideSoftInput();
		activity.finish();
	}
}
