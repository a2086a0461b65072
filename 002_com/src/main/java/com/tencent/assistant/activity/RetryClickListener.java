package com.tencent.assistant.activity;

import android.view.View;

/** Retry on a screen's error page: the detail screen loads its detail again. */
public class RetryClickListener implements View.OnClickListener {
	private final BaseActivity activity;

	public RetryClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (activity instanceof AppDetailActivity) {
			AppDetailActivity detail = (AppDetailActivity) activity;
			detail.retryCount = 3;
			detail.loadDetail();
		}
	}
}
