package com.tencent.assistant.component;

import android.view.View;

/** A click on the floating group title takes the list back to its top. */
public class PopBarClickListener implements View.OnClickListener {
	private final UpdateListView view;

	public PopBarClickListener(UpdateListView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.listView.setSelection(0);
	}
}
