package com.tencent.assistant.component.appdetail;

import android.view.View;

import com.tencent.assistant.model.SimpleAppModel;

/** A tapped app of the block opens its detail page. */
public class AppClickListener implements View.OnClickListener {
	private final CustomRelateAppView view;

	public AppClickListener(CustomRelateAppView view) {
		this.view = view;
	}

	public void onClick(View v) {
		int index = view.layoutToIndex(v.getId());
		// A tapped slot past the end of the apps does nothing, as when a block has fewer apps than
		// slots.
		if (index < view.apps.size()) {
			view.openDetail((SimpleAppModel) view.apps.get(index));
		}
	}
}
