package com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade;

/**
 * 升级结果相关回调
 */
public interface IAppUpgradeCallback {

	void notifyCollectResult(boolean finish);

	void updateNumFromGetUpgradeChange(int num);

	void savePushInfo(int num, String str, boolean isUpdate);

	void notifyUpdateCurAppHashMap();

	/**
	 * The three values go to the host unchanged.
	 */
	void sendSjkConnection(int source, String content, int actionTime);
}
