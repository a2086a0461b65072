package com.drarivik.IMicroService.root;

/**
 * Result of a root request: onRootListener gets 0 when su granted root, 1 when root was not granted
 * (denied, or no su); by default it calls the matching one of the other three.
 */
public interface RootListener {

	/**
	 * Any result other than 0 or 1 goes to onRootFailed; requestRoot sends only 0 or 1.
	 */
	public default void onRootListener(int result) {
		if (0 == result) {
			onRootAccepted();
		} else if (1 == result) {
			onRootDenied();
		} else {
			onRootFailed();
		}
	}

	public default void onRootAccepted() {
	}

	public default void onRootDenied() {
	}

	public default void onRootFailed() {
	}
}
