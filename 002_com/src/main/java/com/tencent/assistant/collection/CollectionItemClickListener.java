package com.tencent.assistant.collection;

import android.view.View;
import android.widget.AdapterView;

/** A tapped row opens the menu (detail, cancel the collection) for its app, unless that tap only closed the menu. */
public class CollectionItemClickListener implements AdapterView.OnItemClickListener {
	private final CollectionListActivity activity;

	public CollectionItemClickListener(CollectionListActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap that only closed the menu is ignored, as is any position past the adapter's items.
		if (activity.popupTouched || position >= activity.adapter.getCount()) {
			return;
		}
		activity.popupWindow.showAt(view, activity.adapter.getItem(position), view.getTop(), view.getBottom(), 0, 0);
	}
}
