package com.tencent.assistant.manager;

import com.tencent.assistant.net.APN;

/** Told when the phone's network changes. */
public interface NetworkChangeListener {
	/** The network went (or can't be told); under its other name, onDisconnected. */
	default void onApnChanged(APN apn) {
		onDisconnected(apn);
	}

	default void onApnConnected(APN apn) {
		onConnected(apn);
	}

	default void onApnSwitched(APN oldApn, APN newApn) {
		onConnectivityChanged(oldApn, newApn);
	}

	default void onConnected(APN apn) {
	}

	default void onDisconnected(APN apn) {
	}

	default void onConnectivityChanged(APN oldApn, APN newApn) {
	}
}
