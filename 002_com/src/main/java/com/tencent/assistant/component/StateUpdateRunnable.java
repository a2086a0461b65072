package com.tencent.assistant.component;

import com.tencent.assistant.AppConst.AppState;

/** Shows a button's new app state on the main thread. */
class StateUpdateRunnable implements Runnable {
	private final AppStateButton button;
	private final String appId;
	private final AppState state;

	/**
	 * Values are taken at creation, and run applies them unchanged when posted.
	 */
	StateUpdateRunnable(AppStateButton button, String appId, AppState state) {
		this.button = button;
		this.appId = appId;
		this.state = state;
	}

	@Override
	public void run() {
		button.updateStateBtn(appId, state);
	}
}
