package com.tencent.assistant.activity;

import android.view.View;

/** A suggested word tapped (its row's id is its position): the word goes in the box and is searched. */
public class ConfigViewHolder implements View.OnClickListener {
	private final AppSearchActivity activity;

	public ConfigViewHolder(AppSearchActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Object word = activity.matchAdapter.getItem(v.getId());
		if (word instanceof String) {
			String text = (String) word;
			// isSearching is already true when setText changes the box.
			activity.isSearching = true;
			activity.searchTitleView.getInputBox().setText(text);
			// setSelection past the text's end would throw; min keeps the cursor inside, e.g. a
			// 30-letter word with a cap of 20 puts it at 20.
			activity.searchTitleView.getInputBox().setSelection(Math.min(text.length(), AppSearchActivity.maxKeywordLength));
			activity.searchKeyword();
		}
	}
}
