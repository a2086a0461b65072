package com.tencent.assistant.manager;

import com.tencent.assistant.net.APN;

/** Told when the phone's network changes. */
public interface NetworkChangeListener {
	/**
	 * Every method does nothing by default, so a listener overrides only what it needs.
	 */
	default void onConnected(APN apn) {
	}

	/** The network went (or can't be told). */
	default void onDisconnected(APN apn) {
	}

	default void onConnectivityChanged(APN oldApn, APN newApn) {
	}
}
