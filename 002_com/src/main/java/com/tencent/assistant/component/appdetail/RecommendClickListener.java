package com.tencent.assistant.component.appdetail;

import android.view.View;

/** A tapped recommended app opens its detail page. */
public class RecommendClickListener implements View.OnClickListener {
	private final RecommendAppView view;

	public RecommendClickListener(RecommendAppView view) {
		this.view = view;
	}

	public void onClick(View v) {
		// The app is looked up by the id of the tapped view.
		view.openAppDetail(view.findAppInfo(v.getId()));
	}
}
