/*
 * Receives the integer code of the menu action a user picked.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui;

public interface ActionListener {
	void onActionSelected(int action);
}
