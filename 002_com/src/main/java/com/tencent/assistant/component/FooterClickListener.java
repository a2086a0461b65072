package com.tencent.assistant.component;

import android.content.Intent;
import android.view.View;

import com.tencent.assistant.activity.UpdateIgnoreListActivity;

/** The update list's footer opens the list of ignored updates. */
public class FooterClickListener implements View.OnClickListener {
	private final UpdateListView view;

	public FooterClickListener(UpdateListView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		// Started from the list's context, so the ignored list opens over the screen showing it.
		view.context.startActivity(new Intent(view.context, UpdateIgnoreListActivity.class));
	}
}
