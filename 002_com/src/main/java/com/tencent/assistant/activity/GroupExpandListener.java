package com.tencent.assistant.activity;

import android.view.View;
import android.widget.ExpandableListView;

/** A click on a group of the installed-app manager opens or closes it, and makes it the tracked group. */
public class GroupExpandListener implements ExpandableListView.OnGroupClickListener {
	private final InstalledAppManagerActivity activity;

	public GroupExpandListener(InstalledAppManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		activity.expandedGroupIndex = groupPosition;
		// false lets the list expand or collapse itself; the index is set either way, collapsing
		// too.
		return false;
	}
}
