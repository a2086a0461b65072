package com.tencent.assistant.adapter;

import android.view.View;
import android.widget.BaseAdapter;

import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.model.StatInfo;
import com.tencent.assistant.utils.NumberFormatUtils;

/** A click on an app's row (or card) of a list opens the app's detail page, credited to its place. */
class CardClickListener implements View.OnClickListener {
	private final SimpleAppModel app;
	private final int position;

	CardClickListener(BaseAdapter adapter, SimpleAppModel app, int position) {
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
