package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.appupgrade;

/**
 * The host side of a component's apk MD5 check; beans travel as Object.
 */
public interface IApkCheckMd5Callback {
	public abstract void requestApkMd5Check(Object bean, boolean isNeedToCache);

	public abstract void addToSysList(Object bean);

	public abstract void isOverDone();

	public abstract void allFinished();
}
