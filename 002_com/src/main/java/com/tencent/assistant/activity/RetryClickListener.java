package com.tencent.assistant.activity;

import android.view.View;

/** Retry on a screen's error page: the detail screen loads its detail again, the search screen its search (or its hot words). */
public class RetryClickListener implements View.OnClickListener {
	private final BaseActivity activity;

	public RetryClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (activity instanceof AppDetailActivity) {
			AppDetailActivity detail = (AppDetailActivity) activity;
			// The retry count goes back to 3 before the load reads it.
			detail.retryCount = 3;
			detail.loadDetail();
		} else if (activity instanceof AppSearchActivity) {
			AppSearchActivity search = (AppSearchActivity) activity;
			String word = search.searchTitleView.getInputBox().getText().toString().trim();
			search.showLoading();
			// An empty box has no word to search, so the hot words are asked for instead.
			if (word.length() == 0) {
				search.searchWordManager.requestHotwords();
			} else {
				// Marked searching before the request, so the text watcher asks for no suggestions
				// meanwhile.
				search.isSearching = true;
				search.requestId = search.resultEngine.forceSearch(word, search.sourceScene);
			}
		}
	}
}
