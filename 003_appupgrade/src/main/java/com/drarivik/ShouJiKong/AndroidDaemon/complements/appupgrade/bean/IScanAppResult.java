package com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.bean;

/**
 * 市场返回的一个应用版本, as the upgrade module reads it from any bean of the host.
 */
public interface IScanAppResult {

	int getDownloadRank();

	int getId();

	int getmMarketAppId();

	String getPkname();

	String getVersion();

	long getVersionCode();

	String getName();

	String getLogoUrl();

	/**
	 * A short here, while IAppUpgradeBean's getCatalog is an int.
	 */
	short getCatalog();

	/**
	 * int sizes here, while IAppUpgradeBean keeps sizes as long; values stop at Integer.MAX_VALUE.
	 */
	int getSize();

	int getOldSize();

	String getMarketName();

	String getDownloadUrl();

	String getLastUpdateTime();

	String getUpdateInfo();

	String getShortDescription();

	String getOfficialSigSha1();

	String getSignatureSha1();

	short getMinsdkversion();

	int getPathStatus();

	String getFromMD5();

	int getPatchSize();

	int getMaxPatchSize();

	String getPatchLoadUrl();
}
