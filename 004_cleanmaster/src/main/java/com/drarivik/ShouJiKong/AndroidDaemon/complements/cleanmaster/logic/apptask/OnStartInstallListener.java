/*
 * Two callbacks, one for a single item and one for a list, taking untyped Object arguments whose
 * meaning is left to the implementer.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.apptask;

public interface OnStartInstallListener {
	void onStartDownload(Object obj1, Object obj2, Object obj3);
	void onStartDownloadList(Object obj);
}
