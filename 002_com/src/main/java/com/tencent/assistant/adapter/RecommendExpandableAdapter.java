package com.tencent.assistant.adapter;

import android.content.Context;
import android.view.View;

/** The recommended groups of the ranking tab: the group list's adapter, told of the downloads while shown. */
public class RecommendExpandableAdapter extends GroupListAdapter {

	public RecommendExpandableAdapter(Context context, View page, int pageId) {
		super(context, null, pageId);
	}

	/**
	 * Registering only resumes and redraws the list, and unregistering only pauses it.
	 */
	public void registerListeners() {
		onResume();
	}

	public void unregisterListeners() {
		onPause();
	}

	/** The scene of the rows' statistics (the rows carry no content id of the list). */
	public void setStatParams(int sceneId, long contentId) {
		// Only the scene is used; it replaces the page id given at construction.
		pageId = sceneId;
	}
}
