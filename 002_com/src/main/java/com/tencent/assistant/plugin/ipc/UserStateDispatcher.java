package com.tencent.assistant.plugin.ipc;

import com.tencent.assistant.plugin.UserStateInfo;

/** The user's sign-in state as the plugins last told it, for the screens that ask. */
public class UserStateDispatcher {
	private static UserStateInfo latest;

	public static synchronized void dispatch(UserStateInfo info) {
		// Keeps only the newest state; each report replaces the last, null included.
		latest = info;
	}

	public static synchronized UserStateInfo getLatest() {
		return latest;
	}
}
