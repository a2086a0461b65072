package com.tencent.assistant.collection;

import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.model.SimpleAppModel;

import java.util.List;

/** The collection page's answer to a cancelled collection: the app leaves the list, or a toast says it could not. */
public class CollectionCallbackImpl implements CollectionCallback {
	private final CollectionListActivity activity;

	public CollectionCallbackImpl(CollectionListActivity activity) {
		this.activity = activity;
	}

	public void onCollectionCancelled(int result, SimpleAppModel app) {
		if (result != 0) {
			Toast.makeText(activity, R.string.load_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		// The rows are replaced with the manager's cached list.
		List<SimpleAppModel> left = activity.collectionManager.getCachedList();
		activity.adapter.updateData(true, left);
		// An emptied list is also reported as a load with no items, so the page can show its empty
		// state.
		if (left.isEmpty()) {
			activity.onDataLoaded(0, 0, true, left);
		}
	}
}
