/*
 * Callbacks for upgrade refresh, a third-party app upgrade with a check flag, and finish.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.basic;

public interface AppUpgradeListener {
	public void update();
	public void thirdAppupgrade(String appName, boolean isCheck);
	public void upgradefinish();

}
