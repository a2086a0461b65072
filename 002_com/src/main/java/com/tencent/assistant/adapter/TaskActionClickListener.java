package com.tencent.assistant.adapter;

import android.view.View;

import com.tencent.assistant.download.DownloadTask2;
import com.tencent.assistant.st.StatReporter;

/** A task row's state button: does what the task's state offers (start, pause, install, open) and records the click. */
class TaskActionClickListener implements View.OnClickListener {
	private final DownloadInfoMultiAdapter adapter;
	private final DownloadTask2 task;
	private final String slot;

	TaskActionClickListener(DownloadInfoMultiAdapter adapter, DownloadTask2 task, String slot) {
		this.adapter = adapter;
		this.task = task;
		this.slot = slot;
	}

	@Override
	public void onClick(View v) {
		adapter.handleTaskAction(task);
		// The click is reported only after the action returns, under this row's statistics slot.
		StatReporter.getInstance().report(201002, 2000, slot, 200, (byte) 0, null);
	}
}
