package com.tencent.assistant.component;

import android.view.View;

/** Retry on the category page's error page: shows the loading state and asks again. */
class CategoryPageRetryListener implements View.OnClickListener {
	private final CategoryListPage page;

	CategoryPageRetryListener(CategoryListPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		// The loading state shows first, so the error page is gone before the new request.
		page.showLoading();
		page.loadData();
	}
}
