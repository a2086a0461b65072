package com.tencent.assistant.adapter;

import android.content.Intent;
import android.view.View;

import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.model.StatInfo;

/** A click on a topic's app row opens the app's detail page. */
class ItemClickListener2 implements View.OnClickListener {
	private final SpecailTopicDetailAdapter adapter;
	private final SimpleAppModel app;
	private final int position;

	ItemClickListener2(SpecailTopicDetailAdapter adapter, SimpleAppModel app, int position) {
		this.adapter = adapter;
		this.app = app;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// The detail page is named by a string, so renaming that activity breaks this without a
		// compile error.
		intent.setClassName(adapter.context, "com.tencent.assistant.activity.AppDetailActivity");
		intent.putExtra("simpleModeInfo", app);
		// The topic's scene id goes in as a string, and the row's slot comes from the adapter.
		intent.putExtra("statInfo", new StatInfo(app.localVersionCode, 200401, 0, String.valueOf(adapter.sceneId), 0,
				SpecailTopicDetailAdapter.access$700(adapter, position)));
		// A failed start is dropped, so the click then does nothing.
		try {
			adapter.context.startActivity(intent);
		} catch (Exception e) {
		}
	}
}
