package com.tencent.assistant.module.callback;

import com.tencent.assistant.model.AppDetailInfo;

import java.util.ArrayList;

/** Told how the detail page's requests ended: its detail, and the apps recommended with it. */
public interface AppDetailCallback {
	void onDetailLoaded(int requestId, int errorCode, AppDetailInfo detail);

	void onRecommendLoaded(int errorCode, ArrayList apps);
}
