/*
 * Callbacks for starting an ordinary or a system uninstall of one app or of a list, each taking a
 * single untyped Object.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.apptask;

public interface OnStartUninstallListener {
	void onStartUninstall(Object obj);
	void onStartSysUninstall(Object obj);
	void onStartUninstallList(Object obj);
	void onStartSysUninstallList(Object obj);
}
