package com.tencent.assistant.manager;

import com.tencent.assistant.net.APN;

/** Told when the phone's network changes. */
public interface NetworkChangeListener {
	void onApnChanged(APN apn);

	void onApnConnected(APN apn);

	void onApnSwitched(APN oldApn, APN newApn);
}
