package com.tencent.assistant.activity;

/** Redraws the settings list after a settings event. */
public class SettingEventRunnable implements Runnable {
	private final SettingActivity activity;

	public SettingEventRunnable(SettingActivity activity) {
		this.activity = activity;
	}

	public void run() {
		// The adapter must exist by the time this runs.
		activity.adapter.notifyDataSetChanged();
	}
}
