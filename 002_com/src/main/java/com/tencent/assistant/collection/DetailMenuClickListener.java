package com.tencent.assistant.collection;

import android.content.Intent;
import android.view.View;

import com.tencent.assistant.model.SimpleAppModel;

/** The menu's "detail" opens the app's detail page. */
public class DetailMenuClickListener implements View.OnClickListener {
	private final CollectionListActivity activity;

	public DetailMenuClickListener(CollectionListActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.popupWindow.dismiss();
		SimpleAppModel app = (SimpleAppModel) activity.popupWindow.getTag();
		// The menu closes first; with no app tagged, nothing opens.
		if (app == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClassName(activity, "com.tencent.assistant.activity.AppDetailActivity");
		// The page reads the app under simpleModeInfo and this page's id under preActivityTagName.
		intent.putExtra("simpleModeInfo", app);
		intent.putExtra("preActivityTagName", activity.getPageId());
		activity.startActivity(intent);
	}
}
