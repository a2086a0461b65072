package com.tencent.assistant.adapter;

import android.content.Intent;
import android.view.View;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.protocol.jce.AppCategory;

/** A category opens its app lists (ranking and popular), named after it. */
class CategoryClickListener implements View.OnClickListener {
	private final AppCategoryListAdapter adapter;

	CategoryClickListener(AppCategoryListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// The category rides on the view's tag under category_data, so a view without it opens
		// nothing.
		AppCategory category = (AppCategory) v.getTag(R.id.category_data);
		if (category == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClassName(adapter.context, "com.tencent.assistant.activity.GameTabCategoryDetailAcitivity");
		// These keys must match, spelling included, the ones the detail screen reads.
		intent.putExtra("com.tencent.assistant.CATATORY_ID", category.categoryId);
		intent.putExtra("activityTitleName", category.categoryName);
		intent.putExtra("preActivityTagName", adapter.getStatScene(adapter.categoryType));
		adapter.context.startActivity(intent);
	}
}
