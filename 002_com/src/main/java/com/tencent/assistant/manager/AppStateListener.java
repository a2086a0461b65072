package com.tencent.assistant.manager;

import com.tencent.assistant.AppConst.AppState;

/** Told by AppStateManager2 when the download of the app it is added for changes state. */
public interface AppStateListener {
	/**
	 * appId names the app whose download changed; state is its new state.
	 */
	void onAppStateChanged(String appId, AppState state);

	int getPriority();
}
