package com.tencent.assistant.activity;

import com.tencent.assistant.module.DetailResult;

/** Loads the detail of an app opened from a link, with the sign-in the link handed over (off the main thread). */
public class DeepLinkDetailTask implements Runnable {
	private final AppDetailActivity activity;

	public DeepLinkDetailTask(AppDetailActivity activity) {
		this.activity = activity;
	}

	public void run() {
		// Runs off the main thread; result must not be null, as its requestId is read at once.
		DetailResult result = activity.detailModule.loadDeepLinkDetail(activity.appModel, activity.localApkInfo, activity.appType,
				activity.authorOpenId, activity.loginType, activity.loginMode);
		activity.detailRequestId = result.requestId;
	}
}
