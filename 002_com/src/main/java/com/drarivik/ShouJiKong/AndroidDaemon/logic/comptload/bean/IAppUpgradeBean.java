/*
 * Declares accessors for an app entry in upgrade and download lists: installed and new versions
 * and version codes, full and patch download URLs and sizes, and signature hashes. It also covers
 * logo data, list position, progress, and flags such as the checked state and system-app status.
 * Getters are declared first and setters after them, with getUpdateInfo placed among the setters
 * next to setUpdateInfo.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.bean;

public interface IAppUpgradeBean {

    public int getDownLoadType();

    public boolean isUpgradeListbean();

    public int getPosition();

    public boolean isNeedlist_app_checked();

    public String getSoureApkUrl();

    /**
     * The logo is available as raw bytes in addition to the logo URL getters declared further
     * down.
     */
    public byte[] getLogoBytes();

    public void setNeedlist_app_checked(boolean is);

    public String getMarketname();

    public String getPatchLoadUrl();// 补丁包url

    public String getName(); // 应用名称

    public int getSearchResult();

    public boolean getIsSysApp(); // 是否是系统应用

    public String getMD5();

    public String getAdActionTypes();

    public String getAdPopupTypes();

    /**
     * The tag name is a CharSequence rather than a String, so styled text can pass through
     * setTagName unchanged.
     */
    public CharSequence getTagName();

    public boolean isTag();

    public int getDownloadRankInt();

    public long getVersioncode(); // 应用版本code

    public int getId();

    public double getSize(); // -- 应用大小

    /**
     * The integral size is a long here while getSize returns a double. The only size setter,
     * setSize, takes a long.
     */
    public long getSizeInt();

    public String getVersion();

    public long getOldSize(); // 原文件大小

    public String getPkname(); // 包名

    public String getmAppKindId(); // 应用分类

    public int getAction();

    public int getTempprogressdata();

    public String getDownloadUrl();

    public boolean isAtuoUninstalling();

    public String getSignatureSha1();

    public String getNewversion();

    public long getNewversioncode();

    public String getPath();

    public int getUnion();

    public int getTotalNum();

    /**
     * Together with getPatchCurSize this reports how much has been fetched so far as doubles;
     * neither value has a setter in this interface.
     */
    public double getCurSize();

    public String getmAppMarkName();

    public String getmAppMark();

    public String getDownloadRank();

    public int getmMarketAppId();

    public String getDescription();// 简要描述

    public double getNeedDownloadSize(); // 需要下载的容量

    public short getmMinsdkVersion();

    /**
     * Patch size comes as a double (getPatchSize2) and as a long (getPatchSize), but only the long
     * setter setPatchSize is declared.
     */
    public double getPatchSize2();

    public long getPatchSize();

    public double getPatchCurSize();

    public String getLogoUrl();

    public String getTab1();

    public String getSubCatalogName();

    public String getOfficialSigSha1();

    public int getAppUsedRank();

    public String getSignatureMd5();

    public int getSignatureType();

    public String getLogoThUrls();

    public String getLastUpdateTime();

    public int getCatalog();

    public int getVirusKind();

    public String getFirstLetter();

    public long getDownloadTime();

    public long getDownloadSuccessTime();

    public void setAdActionTypes(String types);

    public void setAdPopupTypes(String types);

    public void setTagName(CharSequence cs);

    public void setVirusKind(int i);

    public void setDownloadRankInt(int downloadRank);

    public void setFirstLetter(String firstLetter);

    public void setIsSysApp(boolean is);

    public void setMarketname(String name);

    public void setMD5(String mD5);

    public void setLogoBytes(byte[] logoBytes);

    public void setName(String name);

    public void setPkname(String pkname);

    /**
     * Two overloads exist: Java picks this one for an int argument and the next one for a long
     * argument. getVersioncode returns a long in either case.
     */
    public void setVersioncode(int versioncode);

    public void setVersioncode(long versioncode);

    public void setVersion(String version);

    public void setDescription(String mDescription);

    public void setId(int id);

    public void setSize(long size);

    public void setOldSize(long oldSize);

    public void setIsAtuoUninstalling(boolean is);

    public void setSoureApkUrl(String soureApkUrl);

    public void setDownloadUrl(String downloadUrl);

    public void setPatchLoadUrl(String patchLoadUrl);

    public void setSignatureSha1(String signatureSha1);

    public void setPath(String path);

    public void setUnion(int unionNum);

    public void setTotalNum(int totalNum);

    public void setAction(int action);

    public void setTempprogressdata(int tempprogressdata);

    public void setNewversioncode(long newVersion);

    public void setNewversion(String version);

    public void setDownloadSuccessTime(long time);

    public void setmMarketAppId(int marketAppId);

    public void setSearchResult(int searchResult);

    public void setDownLoadType(int type);

    /**
     * The minimum SDK is a short, matching getmMinsdkVersion, so a caller passing an int value
     * needs an explicit cast.
     */
    public void setmMinsdkVersion(short min);

    public void setPatchSize(long patchSize);

    public void setLogoUrl(String logo1url);

    public void setUpdateInfo(String updateinfo);

    /**
     * The update-info getter sits beside its setter rather than with the other getters.
     */
    public String getUpdateInfo();

    public void setDownloadTime(long downloadTime);

    public void setTab1(String tab1);

    public void setSubCatalogName(String name);

    public void setmAppKindId(String applicationTypeId);

    public void setmAppMark(String appMark);

    public void setmAppMarkName(String appMarkName);

    public void setCatalog(int id);

    public void setPosition(int position);

    public void setOfficialSigSha1(String officialSigSha1);

    public void setAppUsedRank(int appUsedRank);

    public void setSignatureMd5(String signatureMd5);

    public void setSignatureType(int signatureType);

    public void setLogoThUrls(String LogoThUrls);

    public void setLastUpdateTime(String lastUpdateTime);

    public void setUpgradeListbean(boolean upgradeListbean);

}
