package com.tencent.assistant.activity;

import com.tencent.assistant.module.callback.ModuleEventListener;

/** The main screen's listener of the modules' events. */
public class ModuleListener implements ModuleEventListener {
	final MainActivity activity;

	/**
	 * Holds the main screen; the listener keeps no other state.
	 */
	public ModuleListener(MainActivity activity) {
		this.activity = activity;
	}
}
