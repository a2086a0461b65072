package com.tencent.assistant.component.listview;

import android.view.View;
import android.widget.ExpandableListView;

/** A click on a file row of the result list before the screen sets its own: nothing happens. */
public class ApkResultExpandListener implements ExpandableListView.OnChildClickListener {

	/**
	 * The view is not kept.
	 */
	public ApkResultExpandListener(ApkResultListView view) {
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Returning false leaves the click unhandled, so the list goes on with its default
		// handling.
		return false;
	}
}
