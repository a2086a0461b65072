/*
 * Callback for upgrade notifications: one method takes a title, message and extra text, and two
 * overloads take an app label and package name.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.appupgrade;

public interface IAppUpgradePopCallback {
	public abstract void upgradeAppNotification(String title, String msg,
			String extra);

	public abstract void sendUpgradeNumNotification(CharSequence applabel,
			CharSequence packageName, int num);

	public abstract void sendUpgradeNumNotification(CharSequence applabel,
			CharSequence packageName, boolean needcache);
}
