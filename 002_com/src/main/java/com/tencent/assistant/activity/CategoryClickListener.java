package com.tencent.assistant.activity;

import android.view.View;

/** The search button of the search screen's title: searches the word in the box. */
public class CategoryClickListener implements View.OnClickListener {
	private final AppSearchActivity activity;

	public CategoryClickListener(AppSearchActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// Searches whatever the box holds; searchKeyword decides what an empty box does.
		activity.searchKeyword();
	}
}
