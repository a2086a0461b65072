package com.tencent.assistant.component;

import android.view.View;

/** Retry on the hot list page's error page: shows the loading state and asks for the list again. */
class HotListPageClickListener implements View.OnClickListener {
	private final RankHotListPage page;

	HotListPageClickListener(RankHotListPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		// The loading state replaces the error page before the request goes out.
		page.showLoading();
		page.loadData();
	}
}
