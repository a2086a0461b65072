package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.bean;

/**
 * A download record as the host and the database component exchange it.
 */
public interface IDownloadInfo {

	String getPkname();

	void setPkname(String pkname);

	String getLogoUrl();

	void setLogoUrl(String logoUrl);

	int getIsupgrade();

	void setIsupgrade(int isupgrade);

	long getFileSize();

	void setFileSize(long fileSize);

	long getAllSize();

	void setAllSize(long allSize);

	int getProgress();

	void setProgress(int progress);

	/**
	 * DownloadInfoAdapter finds these methods by name, so spellings such as Downlaodurl and
	 * getmMarketAppId must stay as they are.
	 */
	String getDownlaodurl();

	void setDownlaodurl(String downlaodurl);

	long getStartPos();

	void setStartPos(long startPos);

	int getAppid();

	void setAppid(int appid);

	String getAppname();

	void setAppname(String appname);

	/**
	 * The adapter reads a missing downloadstate as -1, the default in DownloadInfo; signatureType
	 * is read the same way.
	 */
	int getDownloadstate();

	void setDownloadstate(int downloadstate);

	long getDownloadSuccessTime();

	void setDownloadSuccessTime(long downloadTime);

	int getmMarketAppId();

	void setmMarketAppId(int mMarketAppId);

	long getVersionCode();

	void setVersionCode(long versionCode);

	String getVersionName();

	void setVersionName(String versionName);

	String getSignatureSha1();

	void setSignatureSha1(String signatureSha1);

	int getSignatureType();

	void setSignatureType(int signatureType);

	String getMarketName();

	void setMarketName(String marketName);

	long getReqHeadLen();

	void setReqHeadLen(long reqHeadLen);

	int getIsUseBackupApkPath();

	void setIsUseBackupApkPath(int isUseBackupApkPath);

	int getIsSend();

	void setIsSend(int isSend);
}
