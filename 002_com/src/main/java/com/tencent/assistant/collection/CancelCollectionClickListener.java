package com.tencent.assistant.collection;

import android.view.View;

import com.tencent.assistant.model.SimpleAppModel;

/** The menu's "cancel collection" takes the app out of the collection. */
public class CancelCollectionClickListener implements View.OnClickListener {
	private final CollectionListActivity activity;

	public CancelCollectionClickListener(CollectionListActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// The menu closes first; its tag still names the app it was opened for, and with no app no
		// request is sent.
		activity.popupWindow.dismiss();
		SimpleAppModel app = (SimpleAppModel) activity.popupWindow.getTag();
		if (app != null) {
			activity.collectionManager.cancelCollection(app, activity.dataCallback);
		}
	}
}
