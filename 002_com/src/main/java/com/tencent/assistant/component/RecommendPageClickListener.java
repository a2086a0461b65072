package com.tencent.assistant.component;

import android.view.View;

/** Retry on the recommended page's error page: loads its page again. */
class RecommendPageClickListener implements View.OnClickListener {
	private final RankRecommendListPage page;

	RecommendPageClickListener(RankRecommendListPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		// Setting the current page again loads it anew.
		page.setPage(page.page);
	}
}
