/*
 * Callback taking an int code, with ROOT_S (0) and ROOT_F (1) declared alongside.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.root;

public interface OnRootListener {
	public static final int ROOT_S = 0x00;
	public static final int ROOT_F = 0x01;
	void onRootListener(final int code);
}
