package com.tencent.assistant.component.listview;

import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.tencent.assistant.component.invalidater.ListViewScrollListener;
import com.tencent.assistant.component.invalidater.ViewInvalidateMessage;

/** Keeps the result list's sticky title on the group at the top of the list. */
public class ApkResultScrollListener extends ListViewScrollListener {
	private final ApkResultListView view;

	public ApkResultScrollListener(ApkResultListView view) {
		this.view = view;
	}

	@Override
	public void onScroll(AbsListView list, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (view.listView == null || view.adapter == null || view.groupTitle == null) {
			return;
		}
		int group = ExpandableListView.getPackedPositionGroup(view.listView.getExpandableListPosition(firstVisibleItem));
		if (group >= 0 && group != view.currentGroup) {
			view.currentGroup = group;
			view.groupTitle.setText(view.adapter.getGroupTitle(group));
		}
	}

	@Override
	public void onInvalidate(ViewInvalidateMessage message) {
		view.adapter.notifyDataSetChanged();
	}
}
