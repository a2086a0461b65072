package com.tencent.assistant.module.callback;

import com.tencent.assistant.manager.SelfUpdateManager;

/** Told when the server's answer about an update of this app came. */
public interface SelfUpdateListener {

	void onUpdateInfoChanged(int seq, int changeType, SelfUpdateManager.SelfUpdateInfo updateInfo);
}
