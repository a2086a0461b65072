package com.tencent.assistant.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/** The floating title over the list names the group whose rows are at the top. */
class GroupScrollListener implements AbsListView.OnScrollListener {
	private final GroupListActivity activity;

	GroupScrollListener(GroupListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (activity.groupListView == null || activity.groupTitleView == null || activity.adapter == null
				|| activity.adapter.getGroupCount() == 0) {
			return;
		}
		long packed = activity.groupListView.getExpandableListPosition(firstVisibleItem);
		int group = ExpandableListView.getPackedPositionGroup(packed);
		if (group < 0 || group >= activity.adapter.getGroupCount()) {
			activity.groupTitleView.setVisibility(View.GONE);
			return;
		}
		activity.groupIndex = group;
		activity.groupTitleView.setText(activity.adapter.getGroup(group).title);
		activity.groupTitleView.setVisibility(View.VISIBLE);
	}
}
