package com.tencent.assistant.activity;

import android.view.View;

import com.tencent.assistant.model.HotWordsData;

/** "Another group" of the hot words: shows the next group of them. */
public class HotwordsChangeGroupListener implements View.OnClickListener {
	private final AppSearchActivity activity;

	public HotwordsChangeGroupListener(AppSearchActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		HotWordsData next = activity.searchWordManager.nextGroup();
		// With no next group the words on screen stay as they are.
		if (next != null) {
			activity.hotwordsView.setHotWordsData(next);
		}
	}
}
