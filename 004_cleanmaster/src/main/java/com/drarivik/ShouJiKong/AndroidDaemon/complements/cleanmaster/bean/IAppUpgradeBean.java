/*
 * Declares the accessor contract for an app entry that carries package identity, version, size,
 * download, signature, patch-upgrade and list-display data; implementations supply the storage and
 * any computed values. The interface holds no state and requires no call order. Several values
 * come in differently typed views under related names, such as double and long sizes or String and
 * int download ranks, so callers must pick the view that matches their use.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean;

public interface IAppUpgradeBean {

	public int getId();

	public void setId(int id);

	public String getName();

	public void setName(String name);

	public String getmAppMark();

	public void setmAppMark(String pic);

	/**
	 * Returns double, while setSize takes long and getSizeInt returns long; how the double is
	 * produced is left to implementations.
	 */
	public double getSize();
	
	public long getSizeInt() ;
	
	public void setSize(long size);

	public String getVersion();

	public void setVersion(String version);

	/**
	 * Overloaded by setVersioncode(long) further down: a call with an int value such as
	 * setVersioncode(5) binds to this int version at compile time, while 5L binds to the long one.
	 * getVersioncode reads the value back as a long.
	 */
	public void setVersioncode(int versioncode);

	public String getDownloadUrl();

	public void setDownloadUrl(String downloadUrl);

	public String getUpdateInfo();

	public void setUpdateInfo(String updateInfo);

	public int getCatalog();

	public void setCatalog(int catalog);
	
	public String getSubCatalogName();
	
	public void setSubCatalogName(String catalogName);

	public String getPkname();

	public void setPkname(String pkname);
	
	public String getMD5() ;
	
	public void setMD5(String pkname);

	public boolean isUpgradeListbean();

	public void setUpgradeListbean(boolean isUpgradeListbean);

	public boolean getIsSysApp();

	public void setIsSysApp(boolean isSysApp);

	public long getNewversioncode();

	/**
	 * Takes a long although its parameter is named newVersionName; the String form goes through
	 * setNewversion instead.
	 */
	public void setNewversioncode(long newVersionName);

	public int getAction();

	public void setAction(int action);

	public String getPath();

	public void setPath(String path);

	public void setAppUsedRank(int type);

	public int getAppUsedRank();

	public void setmAppKindId(String typeIds);

	public String getmAppKindId();

	public void setDownloadTime(long downloadTime);

	public long getDownloadTime();

	public void setDescription(String description);

	public String getDescription();

	public String getNewversion();
	
	public void setNewversion(String newversion);
	
	public int getmMarketAppId();

	public void setmMarketAppId(int mMarketAppId);

	public String getLogoUrl();

	public void setLogoUrl(String logoUrl);

	public String getMarketname();

	public void setMarketname(String marketname);

	/**
	 * The rank has a String getter and an int getter and setter pair; only the int form can be set
	 * through this interface.
	 */
	public String getDownloadRank();

	public int getDownloadRankInt();

	public void setDownloadRankInt(int downloadRank);

	/**
	 * @return 下载类型
	 */
	public int getDownLoadType();

	/**
	 * @param downLoadType
	 *            下载类型
	 */
	public void setDownLoadType(int downLoadType);

	public int getTempprogressdata();

	public void setTempprogressdata(int tempprogressdata);

	/**
	 * @param logoBytes
	 *            需要设置的 logoBytes
	 */
	public void setLogoBytes(byte[] logoBytes);

	/**
	 * @return logoBytes
	 */
	public byte[] getLogoBytes();

	/**
	 * A short limits the value to -32768 through 32767, so an int value must be cast before it is
	 * passed to the setter.
	 */
	public short getmMinsdkVersion();

	public void setmMinsdkVersion(short mMinsdkVersion);

	public int getSearchResult();

	public void setSearchResult(int searchResult);

	/**
	 * @return LogoThUrls
	 */
	public String getLogoThUrls();

	public void setLogoThUrls(String logoThUrls);

	public String getAdActionTypes();

	public void setAdActionTypes(String adActionTypes);

	public String getAdPopupTypes();

	public void setAdPopupTypes(String adPopupTypes);

	public long getDownloadSuccessTime();

	/**
	 * @param downloadSuccessTime
	 */
	public void setDownloadSuccessTime(long downloadSuccessTime);

	public String getmAppMarkName();

	public void setmAppMarkName(String mAppMarkName);

	/**
	 * @return totalNum
	 */
	public int getTotalNum();

	/**
	 * @param totalNum
	 */
	public void setTotalNum(int totalNum);

	/**
	 * @return position
	 */
	public int getPosition();

	/**
	 * @param position
	 */
	public void setPosition(int position);

	public int getUnion();

	/**
	 * @param union
	 */
	public void setUnion(int union);

	/**
	 * @return the curSize
	 */
	public double getCurSize();

	/**
	 * @return the autoUninstalling
	 */
	public boolean isAtuoUninstalling();

	/**
	 * @param isAtuoUninstalling
	 *            the autoUninstalling to set
	 */
	public void setIsAtuoUninstalling(boolean isAtuoUninstalling);

	/**
	 * @param versioncode
	 */
	public void setVersioncode(long versioncode);

	public long getVersioncode() ;

	public String getOfficialSigSha1() ;

	/**
	 * @param officialSigSha1
	 */
	public void setOfficialSigSha1(String officialSigSha1) ;

	public int getSignatureType() ;

	/**
	 * @param signatureType
	 */
	public void setSignatureType(int signatureType) ;

	public String getSignatureSha1();

	public void setSignatureSha1(String signatureSha1);

	public String getSignatureMd5();
	/**
	 * @param signatureMd5
	 */
	public void setSignatureMd5(String signatureMd5);
	public int getVirusKind();
	/**
	 * @param virusKind
	 */
	public void setVirusKind(int virusKind);

	public boolean isNeedlist_app_checked();

	/**
	 * @param isNeedlist_app_checked
	 */
	public void setNeedlist_app_checked(boolean isNeedlist_app_checked);

	/**
	 * @return
	 *            自定义 tab
	 */
	public String getTab1();

	public void setTab1(String tab1);

	/** 首字母*/
	public String getFirstLetter();
	
	/** 首字母*/
	public void setFirstLetter(String firstLetter);
	
	/** patch 升级的下载 url*/
	public String getPatchLoadUrl() ;
	/** patch 升级*/
	public void setPatchLoadUrl(String patchDownloadUrl) ;
	
	/**
	 * The patch-related sizes come as double getters (getNeedDownloadSize, getPatchCurSize,
	 * getPatchSize2) plus a long pair (getPatchSize, setPatchSize); the interface gives the double
	 * forms no setter.
	 */
	public double getNeedDownloadSize() ;
	
	public double getPatchCurSize() ;
	
	public double getPatchSize2() ;
	
	public long getPatchSize() ;
	
	public void setPatchSize(long patchSize) ;
	
	/**
	 * Typed as CharSequence, so any CharSequence implementation can be stored, not only String;
	 * callers that need a String call toString.
	 */
	public CharSequence getTagName() ;
	
	public void setTagName(CharSequence tagName);
	
	public void setOldSize(long oldSize);
	
	public long getOldSize();
	
	/**
	 * No matching setter exists in this interface.
	 */
	public boolean isTag();
	
	public String getLastUpdateTime();
	
	public void setLastUpdateTime(String lastUpdateTime);
	
	/**
	 * 设置apk的原链接
	 * */
	public void setSoureApkUrl(String soureApkUrl);
	/**
	 * 获取apk的原链接 
	 * */
	public String getSoureApkUrl();
}
