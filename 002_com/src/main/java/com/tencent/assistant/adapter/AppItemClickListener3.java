package com.tencent.assistant.adapter;

import android.view.View;

import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.model.StatInfo;

/** A click on an app's row of a card list opens the app's detail page, credited to the row's report slot. */
class AppItemClickListener3 implements View.OnClickListener {
	private final AppCardAdapter adapter;
	private final SimpleAppModel app;
	private final int position;
	private final String slot;

	AppItemClickListener3(AppCardAdapter adapter, SimpleAppModel app, int position, String slot) {
		this.adapter = adapter;
		this.app = app;
		this.position = position;
		this.slot = slot;
	}

	@Override
	public void onClick(View v) {
		if (app != null) {
			// The slot comes from the row, and the place is the adapter's getStatPosition of the
			// row, not the raw position.
			StatInfo statInfo = new StatInfo(app.apkId, adapter.sourceScene, 0, slot, 0, adapter.getStatPosition(position));
			// sourceId is set after construction because the constructor does not take it.
			statInfo.sourceId = adapter.sourceId;
			AppDetailOpener.open(v.getContext(), app, statInfo);
		}
	}
}
