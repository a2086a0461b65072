package com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade;

/**
 * APK MD5校验相关回调, called while the installed apps are scanned
 */
public interface IApkCheckMd5Callback {

	/**
	 * isCached tells whether the signature SHA1 came from the cache (true) or was computed now.
	 */
	void requestApkMd5Check(Object bean, boolean isCached);

	void addToSysList(Object bean);

	/**
	 * This is a no-argument callback, reached by its name alone.
	 */
	void isOverDone();

	void allFinished();
}
