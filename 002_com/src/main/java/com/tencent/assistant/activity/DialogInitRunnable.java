package com.tencent.assistant.activity;

/** Once the screen is up, the treasure box loads its packages and shows. */
class DialogInitRunnable implements Runnable {
	private final AppTreasureBoxActivity activity;

	DialogInitRunnable(AppTreasureBoxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// By the time this runs the screen may be finishing or its dialog unset; then nothing
		// loads or shows.
		if (activity.dialog == null || activity.isFinishing()) {
			return;
		}
		activity.refreshItems();
		activity.showDialogWindow();
	}
}
