package com.tencent.assistant.component;

import android.view.View;

/** Retry on the card list page's error page: shows the loading state and asks for the list again. */
class PageRetryClickListener implements View.OnClickListener {
	private final AppCardListPage page;

	PageRetryClickListener(AppCardListPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		// The loading state is shown before the list is asked for again.
		page.showLoading();
		page.refreshList();
	}
}
