package com.tencent.assistant.component;

import com.tencent.assistant.module.AppListManager;
import com.tencent.assistant.module.callback.AppListListener;

import java.util.List;

/** The categories came: the category list shows those of its tab (or its error). */
class CategoryAppListListener implements AppListListener {
	private final CategoryListView view;

	CategoryAppListListener(CategoryListView view) {
		this.view = view;
	}

	@Override
	public void onCategoriesLoaded(int seq, int errorCode, List hotCategories, List categories) {
		AppListManager manager = AppListManager.getInstance();
		// On success the lists come from the manager for this view's category id; on error the
		// callback's own lists are passed on.
		view.onDataLoaded(1, errorCode, errorCode == 0 ? manager.getHotCategories(view.categoryId) : hotCategories,
				errorCode == 0 ? manager.getCategoryList(view.categoryId) : categories);
	}
}
