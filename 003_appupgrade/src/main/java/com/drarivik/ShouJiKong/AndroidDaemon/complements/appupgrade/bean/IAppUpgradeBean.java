package com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.bean;

/**
 * 可升级应用, as the upgrade module reads it from any bean of the host.
 */
public interface IAppUpgradeBean {
	int getId();

	String getName();

	String getPkname();

	String getVersion();

	long getVersioncode();

	String getNewversion();

	long getNewversioncode();

	/**
	 * Bytes; getSize gives the same size as MB.
	 */
	long getSizeInt();
	/**
	 * 应用大小, MB to one decimal place
	 */
	double getSize();

	long getOldSize();

	long getPatchSize();

	String getPatchLoadUrl();

	String getSoureApkUrl();

	boolean getIsSysApp();

	String getSignatureSha1();

	String getOfficialSigSha1();

	int getSignatureType();

	String getMD5();

	boolean isNeedlist_app_checked();

	int getSearchResult();

	String getTab1();

	String getPath();

	String getmAppMark();

	String getmAppMarkName();

	String getSubCatalogName();

	String getmAppKindId();

	long getDownloadTime();

	long getDownloadSuccessTime();

	int getCatalog();

	String getMarketname();

	/**
	 * A short, so callers narrowing a wider host value lose the high bits.
	 */
	short getmMinsdkVersion();

	int getUnion();

	int getAction();

	int getAppUsedRank();

	boolean isUpgradeListbean();

	int getTempprogressdata();

	int getTotalNum();

	String getAdActionTypes();

	String getAdPopupTypes();

	byte[] getLogoBytes();

	int getDownLoadType();

	int getDownloadRankInt();

	int getVirusKind();

	String getLastUpdateTime();

	String getDownloadUrl();

	String getLogoUrl();

	CharSequence getTagName();

	String getFirstLetter();

	boolean isAtuoUninstalling();

	String getLogoThUrls();

	int getmMarketAppId();

	String getUpdateInfo();

	String getDescription();

	/**
	 * The only setter: the single value the module can write back to a host bean through
	 * AppUpgradeBeanAdapter.
	 */
	void setAppUsedRank(int appUsedRank);
}
