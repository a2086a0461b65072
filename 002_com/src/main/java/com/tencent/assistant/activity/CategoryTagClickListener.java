package com.tencent.assistant.activity;

import android.view.View;

import com.tencent.assistant.protocol.jce.TagGroup;

/** A tag of the category's list was tapped: the list shows that tag's apps (the tag "all", id 0, the category's). */
class CategoryTagClickListener implements View.OnClickListener {
	private final SoftwareTabCategoryDetailActivity2 activity;

	CategoryTagClickListener(SoftwareTabCategoryDetailActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The tapped view must carry its TagGroup as its tag; the id reaches the adapter before
		// the page reloads by key.
		activity.subId = ((TagGroup) v.getTag()).getTagId();
		activity.cardAdapter.setSubId(activity.subId);
		activity.listPage.setPageKey(activity.subId);
	}
}
