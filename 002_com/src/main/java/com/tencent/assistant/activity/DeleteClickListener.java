package com.tencent.assistant.activity;

import android.view.View;

/** The delete button of the search box: empties it (the hot words come back) and opens the keyboard to type anew. */
public class DeleteClickListener implements View.OnClickListener {
	private final AppSearchActivity activity;

	public DeleteClickListener(AppSearchActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// Turned off before the text changes, so whatever reacts to the emptied box sees search
		// mode already off.
		activity.isSearching = false;
		activity.searchTitleView.getInputBox().setText("");
		activity.showSoftInput();
	}
}
