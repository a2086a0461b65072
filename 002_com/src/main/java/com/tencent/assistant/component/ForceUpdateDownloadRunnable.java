package com.tencent.assistant.component;

/** Goes on with a forced update's download that was running when the dialog was built again. */
public class ForceUpdateDownloadRunnable implements Runnable {
	private final SelfForceUpdateView view;

	public ForceUpdateDownloadRunnable(SelfForceUpdateView view) {
		this.view = view;
	}

	@Override
	public void run() {
		// This only starts the download; which state it picks up is left to the view.
		view.startForceUpdate();
	}
}
