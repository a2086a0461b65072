package com.tencent.assistant.component;

import com.tencent.assistant.module.callback.AppListListener;

import java.util.List;

/** The categories came: the category list shows them (or its error). */
class CategoryAppListListener implements AppListListener {
	private final CategoryListView view;

	CategoryAppListListener(CategoryListView view) {
		this.view = view;
	}

	@Override
	public void onCategoriesLoaded(int seq, int errorCode, List hotCategories, List categories) {
		view.onDataLoaded(1, errorCode, hotCategories, categories);
	}
}
