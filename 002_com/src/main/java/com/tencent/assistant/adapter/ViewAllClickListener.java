package com.tencent.assistant.adapter;

import android.view.View;

/** "View all" under the finished tasks: every finished task is shown. */
class ViewAllClickListener implements View.OnClickListener {
	private final DownloadInfoMultiAdapter adapter;

	ViewAllClickListener(DownloadInfoMultiAdapter adapter, TaskViewHolder holder) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.allExpanded = true;
		// The shown list is rebuilt before the view is notified, so the view reads every finished
		// task.
		adapter.rebuildDisplayList();
		adapter.notifyDataSetChanged();
	}
}
