package com.tencent.assistant.activity;

import android.view.View;
import android.widget.ExpandableListView;

/** The groups stay open: a click on a group's title is taken and does nothing. */
class GroupClickListener implements ExpandableListView.OnGroupClickListener {

	GroupClickListener(GroupListActivity activity) {
	}

	GroupClickListener(DownloadActivity activity) {
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Returning true consumes the click, so the list never collapses or expands a group.
		return true;
	}
}
