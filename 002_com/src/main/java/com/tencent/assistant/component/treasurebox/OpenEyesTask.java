package com.tencent.assistant.component.treasurebox;

/** A step of the treasure box entry's blink, run on the main thread: openEyes. */
class OpenEyesTask implements Runnable {
	private final AppTreasureEntryBlinkEyesView view;

	OpenEyesTask(AppTreasureEntryBlinkEyesView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.openEyes();
	}
}
