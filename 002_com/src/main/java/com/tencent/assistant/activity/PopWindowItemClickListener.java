package com.tencent.assistant.activity;

import android.view.View;
import android.widget.AdapterView;

/** A tap on an app of the pop-up ticks or unticks it. */
public class PopWindowItemClickListener implements AdapterView.OnItemClickListener {
	private final StartPopWindowActivity activity;

	public PopWindowItemClickListener(StartPopWindowActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.adapter.toggleSelection(position);
		// Redrawn after every toggle, so the button's state follows the current ticks.
		activity.refreshDownloadButton();
	}
}
