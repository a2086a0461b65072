package com.tencent.assistant.activity;

import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.module.callback.AppListCallback;

import java.util.List;

/**
 * A page of the app list came (the loader added it to its list): the list shows it (an empty list shows error 1); a failed first
 * page shows error 3 for a network failure (-800), else 2; a failed later page a toast.
 */
class TencentAppListCallback implements AppListCallback {
	private final TencentAppListActivity activity;

	TencentAppListCallback(TencentAppListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAppListLoaded(int seq, int errorCode, boolean firstPage, List apps, boolean hasNext) {
		// A callback that arrives after the list is gone is dropped.
		if (activity.listView == null) {
			return;
		}
		if (errorCode == 0) {
			// The adapter shows the loader's own list, which holds this page already.
			activity.adapter.notifyDataSetChanged();
			// The count is read after the redraw, so it includes this page.
			if (activity.adapter.getCount() > 0) {
				activity.showListView();
				// hasNext decides whether the list still offers a next page.
				activity.listView.onRefreshComplete(hasNext);
			} else {
				// A load that succeeds but leaves the list empty shows error 1.
				TencentAppListActivity.access$700(activity, 1);
			}
		} else if (firstPage) {
			// Only -800 counts as a network failure and shows 3; any other code shows 2.
			TencentAppListActivity.access$700(activity, errorCode == -800 ? 3 : 2);
		} else {
			Toast.makeText(activity, R.string.is_next_page_error_happen, Toast.LENGTH_SHORT).show();
			// true keeps the next page on offer, so the user can pull for it again.
			activity.listView.onRefreshComplete(true);
		}
	}
}
