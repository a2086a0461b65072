package com.tencent.assistant.activity;

import com.tencent.assistant.localres.callback.ApkScanCallback;
import com.tencent.assistant.localres.model.LocalApkInfo;

import java.util.List;

/** Shows the APK manager's scan on its main thread: the files as they are found, then the result (or the empty header). */
public class ApkScanListener implements ApkScanCallback {
	private final ApkMgrActivity activity;

	public ApkScanListener(ApkMgrActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onApkFound(LocalApkInfo apk, final List<LocalApkInfo> found) {
		// Posted to the screen's handler; found is read when the post runs, not when the file was
		// found.
		activity.handler.post(new Runnable() {
			public void run() {
				ApkMgrActivity.access$1100(activity, found, true, false, false);
			}
		});
	}

	@Override
	public void onScanFinished(final List<LocalApkInfo> found) {
		activity.handler.post(new Runnable() {
			public void run() {
				// An empty result shows the empty header with size 0 instead of the list.
				if (found.isEmpty()) {
					ApkMgrActivity.access$800(activity, 0L, "", false);
				} else {
					ApkMgrActivity.access$1100(activity, found, false, false, true);
				}
			}
		});
	}
}
