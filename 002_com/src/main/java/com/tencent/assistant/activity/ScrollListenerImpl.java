package com.tencent.assistant.activity;

import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.tencent.assistant.component.invalidater.ListViewScrollListener;
import com.tencent.assistant.component.invalidater.ViewInvalidateMessage;

/** Keeps the installed-app manager's sticky title on the group at the top of the list. */
public class ScrollListenerImpl extends ListViewScrollListener {
	private final InstalledAppManagerActivity activity;

	public ScrollListenerImpl(InstalledAppManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (activity.appListView == null || activity.appAdapter == null) {
			return;
		}
		int group = ExpandableListView.getPackedPositionGroup(activity.appListView.getExpandableListPosition(firstVisibleItem));
		if (group >= 0 && group != activity.expandedGroupIndex) {
			activity.expandedGroupIndex = group;
			activity.groupTitleView.setText(activity.appAdapter.getGroupTitle(group));
		}
	}

	@Override
	public void onInvalidate(ViewInvalidateMessage message) {
		activity.appAdapter.notifyDataSetChanged();
	}
}
