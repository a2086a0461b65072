package com.tencent.assistant.activity;

import com.tencent.assistant.localres.callback.LocalResListener;

/** An app installed or removed on the phone: the groups redraw their buttons. */
class GroupLocalResListener implements LocalResListener {
	private final GroupListActivity activity;

	GroupLocalResListener(GroupListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onApkChanged(int type, String packageName, int versionCode) {
		// Any change redraws every row, whatever its type or package; before the adapter exists
		// nothing happens.
		if (activity.adapter != null) {
			activity.adapter.notifyDataSetChanged();
		}
	}
}
