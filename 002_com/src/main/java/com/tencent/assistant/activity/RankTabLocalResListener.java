package com.tencent.assistant.activity;

import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;

import com.tencent.assistant.localres.listener.ApkChangeListener;
import com.tencent.assistant.utils.MainHandler;

/** An app installed, removed or replaced redraws the ranking pages' rows, whose buttons show it. */
class RankTabLocalResListener implements ApkChangeListener {
	private final RankTabActivity activity;

	RankTabLocalResListener(RankTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onApkChanged(int type, String packageName, int versionCode) {
		// The change can come off the main thread, so the redraw is posted to the main handler.
		MainHandler.getHandler().post(new Runnable() {
			public void run() {
				// No pages built yet: nothing to redraw.
				if (activity.adapters == null) {
					return;
				}
				for (Object adapter : activity.adapters) {
					// The list holds plain and expandable adapters alike; any other kind is
					// skipped.
					if (adapter instanceof BaseAdapter) {
						((BaseAdapter) adapter).notifyDataSetChanged();
					} else if (adapter instanceof BaseExpandableListAdapter) {
						((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
					}
				}
			}
		});
	}
}
