package com.tencent.assistant.adapter;

import android.content.Context;
import android.view.View;

/** The recommended groups of the ranking tab: the group list's adapter, told of the downloads while shown. */
public class RecommendExpandableAdapter extends GroupListAdapter {

	public RecommendExpandableAdapter(Context context, View page, int pageId) {
		super(context, null, pageId);
	}

	public void registerListeners() {
		onResume();
	}

	public void unregisterListeners() {
		onPause();
	}
}
