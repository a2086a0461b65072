/*
 * Defines the full read and write surface of an app entry for upgrade and download lists, and
 * AppUgradeBean implements it. Most members are plain property pairs. A few are derived: they
 * return sizes in megabytes as doubles, computed from stored long sizes and the progress
 * percentage. clone() returns this interface type, so copying needs no knowledge of the
 * implementing class.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.db.bean;

public interface IAppUpgradeBean {
    boolean isNeedlist_app_checked();

    void setNeedlist_app_checked(boolean isNeedlist_app_checked);

    /**
     * 搜索结果
     */
    int getSearchResult();

    void setSearchResult(int searchResult);

    /**
     * 数据标识符
     */
    String getTab1();

    void setTab1(String mTab1);

    /**
     * 数据安装路径
     */
    String getPath();

    void setPath(String mPath);

    /**
     * 此方法为获取下载时间
     */
    long getDownloadTime();

    /**
     * 获取排名
     */
    String getDownloadRank();

    /**
     * 下载排名
     */
    int getDownloadRankInt();

    /**
     * 下载排名
     */
    void setDownloadRankInt(int downloadRankInt);

    String getmAppMark();

    void setmAppMark(String id);

    String getmAppMarkName();

    void setmAppMarkName(String name);

    String getSubCatalogName();

    void setSubCatalogName(String id);

    String getmAppKindId();

    void setmAppKindId(String id);

    int getCatalog();

    void setDownloadTime(long mDownloadTime);

    void setCatalog(int catalog);

    String getMarketname();

    void setMarketname(String marketname);

    short getmMinsdkVersion();

    void setmMinsdkVersion(short mMinsdkVersion);

    int getAction();

    int getUnion();

    void setUnion(int union);

    void setAction(int action);

    boolean isUpgradeListbean();

    void setUpgradeListbean(boolean isUpgradeListbean);

    int getTempprogressdata();

    void setTempprogressdata(int tempprogressdata);

    long getVersioncode();

    /**
     * Two overloads set the version code; in AppUgradeBean both write the same long field, so
     * either may be called.
     */
    void setVersioncode(int versioncode);

    void setVersioncode(long versioncode);

    long getNewversioncode();

    void setNewversioncode(long newversioncode);

    String getNewversion();

    void setNewversion(String newversion);

    int getTotalNum();

    void setTotalNum(int totalNum);

    String getAdActionTypes();

    void setAdActionTypes(String adActionTypes);

    byte[] getLogoBytes();

    void setLogoBytes(byte[] logobit);

    int getDownLoadType();

    void setDownLoadType(int downLoadType);

    String getAdPopupTypes();

    void setAdPopupTypes(String adPopupTypes);

    int getVirusKind();

    void setVirusKind(int virusKind);

    int getId();

    void setId(int id);

    String getName();

    void setName(String name);

    /**
     * In AppUgradeBean, getSize and getPatchSize2 return rounded megabytes with a 0.1 floor, while
     * getSizeInt and getPatchSize return the raw long. Use the raw ones for arithmetic and
     * comparisons.
     */
    double getSize();

    double getPatchSize2();

    long getSizeInt();

    void setSize(long size);

    long getPatchSize();

    void setPatchSize(long size);

    String getPkname();

    void setPkname(String pkname);

    String getSignatureSha1();

    void setSignatureSha1(String signatureSha1);

    String getOfficialSigSha1();

    void setOfficialSigSha1(String officialSigSha1);

    String getVersion();

    void setVersion(String version);

    String getLastUpdateTime();

    void setLastUpdateTime(String lastUpdateTime);

    String getDownloadUrl();

    void setDownloadUrl(String downloadUrl);

    String getLogoUrl();

    void setLogoUrl(String logoUrl);

    /**
     * Downloaded-so-far figures in megabytes, derived from the matching size and from
     * getTempprogressdata() read as 0–100; at 100 they equal getSize() or getPatchSize2().
     */
    double getCurSize();

    double getPatchCurSize();

    long getDownloadSuccessTime();

    void setDownloadSuccessTime(long downloadSuccessTime);

    int getSignatureType();

    void setSignatureType(int signatureType);

    boolean getIsSysApp();

    void setIsSysApp(boolean isSysApp);

    CharSequence getTagName();

    void setTagName(CharSequence tags);

    boolean isTag();

    String getPatchLoadUrl();

    void setPatchLoadUrl(String patchLoadUrl);

    String getSoureApkUrl();

    void setSoureApkUrl(String soureApkUrl);

    String getFirstLetter();

    void setFirstLetter(String mFirstLetter);

    boolean isAtuoUninstalling();

    void setIsAtuoUninstalling(boolean mIsAtuoUninstalling);

    String getLogoThUrls();

    void setLogoThUrls(String logoThUrls);

    String getMD5();

    void setMD5(String md5);

    void setOldSize(long oldsize);

    long getOldSize();

    int getmMarketAppId();

    void setmMarketAppId(int marketAppId);

    int getAppUsedRank();

    void setAppUsedRank(int mAppUsedRank);

    String getUpdateInfo();

    void setUpdateInfo(String updateInfo);

    String getDescription();

    void setDescription(String description);

    /**
     * Remaining megabytes, rounded to one decimal without a floor; AppUgradeBean bases it on the
     * patch size when getSignatureType() is 4.
     */
    double getNeedDownloadSize();

    int getPosition();

    void setPosition(int position);

    IAppUpgradeBean clone();
}
