package com.tencent.assistant.manager;

import com.tencent.assistant.AppConst.AppState;

/** Told by AppStateManager2 when the download of the app it is registered for changes state. */
public interface AppStateChangeListener {
	/**
	 * appId names the app whose download changed; state is its new state.
	 */
	void onAppStateChange(String appId, AppState state);

	int getListenerId();
}
