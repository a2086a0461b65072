package com.tencent.assistant.component;

import android.view.View;
import android.widget.ExpandableListView;

/** The update list's groups stay open: a click on a group title does nothing. */
public class ExpandListClickListener implements ExpandableListView.OnGroupClickListener {

	public ExpandListClickListener(UpdateListView view) {
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Returning true consumes the click, so the list never collapses or expands the group.
		return true;
	}
}
