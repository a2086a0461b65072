package com.tencent.assistant.adapter;

import android.view.View;

import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.model.StatInfo;
import com.tencent.assistant.utils.NumberFormatUtils;

/** A click on an app row of the quality list opens the app's detail page, credited to its place. */
class AppClickListener implements View.OnClickListener {
	private final SimpleAppModel app;
	private final int position;

	AppClickListener(CompetitiveAdapter adapter, SimpleAppModel app, int position) {
		this.app = app;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (app != null) {
			AppDetailOpener.open(v.getContext(), app, new StatInfo(app.localVersionCode, 2000, 0, null, 0,
					NumberFormatUtils.formatIndex(position + 1)));
		}
	}
}
