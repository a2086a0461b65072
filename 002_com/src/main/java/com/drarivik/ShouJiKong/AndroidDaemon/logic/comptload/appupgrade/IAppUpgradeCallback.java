package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.appupgrade;

/**
 * Host callbacks of the upgrade component: the collect result, the update count, push info and
 * connection reports.
 */
public interface IAppUpgradeCallback {
	public abstract void notifyCollectResult(boolean isSucc);

	public abstract void updateNumFromGetUpgradeChange(int iUpdateNum);

	public abstract void savePushInfo(int tag, String pkname, boolean isMarketSend);

	public abstract void notifyUpdateCurAppHashMap();

	public abstract void sendSjkConnection(int source, String pkgname, int actionTime);
}
