package com.tencent.assistant.component;

import com.tencent.assistant.AppConst.AppState;

/** Shows an icon's new download state on the main thread. */
class AppStateUpdateTask implements Runnable {
	private final AppIconView view;
	private final String packageName;
	private final AppState state;

	/**
	 * The package name and state are fixed when the task is made, so a later change needs a new
	 * task.
	 */
	AppStateUpdateTask(AppIconView view, String packageName, AppState state) {
		this.view = view;
		this.packageName = packageName;
		this.state = state;
	}

	@Override
	public void run() {
		view.onStateChanged(packageName, state);
	}
}
