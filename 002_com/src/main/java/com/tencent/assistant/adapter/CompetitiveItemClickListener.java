package com.tencent.assistant.adapter;

import android.view.View;

import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.model.StatInfo;
import com.tencent.assistant.utils.NumberFormatUtils;

/** A click on a large (quality) app card of a card list opens the app's detail page, credited to its place. */
class CompetitiveItemClickListener implements View.OnClickListener {
	private final SimpleAppModel app;
	private final int position;
	private final String slot;

	CompetitiveItemClickListener(AppCardAdapter adapter, SimpleAppModel app, int position, String slot) {
		this.app = app;
		this.position = position;
		this.slot = slot;
	}

	@Override
	public void onClick(View v) {
		// A null app makes the click do nothing.
		if (app != null) {
			// The place is one-based: position 0 is credited as the formatted index of 1, under
			// scene 2000.
			AppDetailOpener.open(v.getContext(), app, new StatInfo(app.localVersionCode, 2000, 0, slot, 0,
					NumberFormatUtils.formatIndex(position + 1)));
		}
	}
}
