package com.tencent.assistant.activity;

import com.tencent.assistant.localres.callback.LocalResListener;

/** An app installed or removed on the phone: the list redraws its buttons. */
class SpecialLocalResListener implements LocalResListener {
	private final SpecialActivity activity;

	SpecialLocalResListener(SpecialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onApkChanged(int type, String packageName, int versionCode) {
		// The adapter may not be built yet; then the change is not shown.
		if (activity.adapter != null) {
			activity.adapter.notifyDataSetChanged();
		}
	}
}
