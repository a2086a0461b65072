/*
 * Holds the data describing one app as a Serializable bean filled through setters: identity,
 * sizes, versions, signatures, download state and ad flags. Besides plain accessors it derives
 * display values. Sizes are turned into megabytes rounded to one decimal, and the downloaded and
 * remaining amounts come from a percentage progress value. It also checks whether the app carries
 * the official signature and builds an ad label fetched through ResUtil. There are two copy paths,
 * the copy constructor and clone(), and each assigns its own set of fields, so any field not
 * listed in one of them keeps its declared default in the copy.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean;

import android.content.Context;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.ResUtil;

import java.io.Serializable;

public class ListAppBean implements Serializable,IAppUpgradeBean {


    /**
     * Pinned so that serialized beans keep deserializing across compatible field changes; altering
     * it makes previously stored instances fail with InvalidClassException.
     */
    private static final long serialVersionUID = 7851841833477137423L;
    /**下载成功**/
    public static final int DOWNLOAD_SUCCESS = 1;
    /**开始新的下载**/
    public static final int DOWNLOAD_BEGIN = 0;
    /**取消下载**/
    public static final int DOWNLOAD_CANCEL = 2;
    /**下载已安装**/
    public static final int DOWNLOAD_INSTALLED = 3;
    /**下载失败**/
    public static final int DOWNLOAD_FAIL = 4;
    /**重启下载**/
    public static final int DOWNLOAD_RESTART = 5;
    /**无下载状态**/
    public static final int DOWNLOAD_NONE = 0xFF;

    /** 对于详情页责下载的查看详情 **/
    public static final int ACTION_DOWNLOAD_IN_DETAIL = 2;
    /** 对于列表页的下载查看详情 **/
    public static final int ACTION_DOWNLOAD_IN_LIST = 3;
    /** 对于详情页的升级查看详情 **/
    public static final int ACTION_UPGRADE_IN_DETAIL = 4;
    /** 对于列表页的升级查看详情 **/
    public static final int ACTION_UPGRADE_IN_LIST = 5;

    /** 没有动作，查看详情 **/
    public static final int ACTION_VIEW_DETAIL = 1;

    public long getPushTime() {
        return pushTime;
    }

    public void setPushTime(long pushTime) {
        this.pushTime = pushTime;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
    /**
     * Copies field by field from appbean, which must not be null since its fields are read
     * directly. Strings and the logobyte array are shared by reference, so writing into the copy's
     * logo bytes also changes the source. patchSize, signatureType, isSysApp, mMD5, itemType and
     * pushTime are not assigned here and keep their declared defaults, whereas clone() does copy
     * the first four of these.
     */
    public ListAppBean(ListAppBean appbean) {
        this.id = appbean.id;
        this.name = appbean.name;
        this.size = appbean.size;
        this.pkname = appbean.pkname;
        this.signatureSha1 = appbean.signatureSha1;
        this.officialSigSha1 = appbean.officialSigSha1;
        this.version = appbean.version;
        this.newversion = appbean.newversion;
        this.versioncode = appbean.versioncode;
        this.newversioncode = appbean.newversioncode;
        this.lastUpdateTime = appbean.lastUpdateTime;
        this.downloadUrl = appbean.downloadUrl;
        this.logoUrl = appbean.logoUrl;
        this.adActionTypes = appbean.adActionTypes;
        this.totalNum = appbean.totalNum;
        this.downLoadType = appbean.downLoadType;
        this.adPopupTypes = appbean.adPopupTypes;
        this.virusKind = appbean.virusKind;
        this.logobyte = appbean.logobyte;
        this.isstop = appbean.isstop;
        this.tempprogressdata = appbean.tempprogressdata;
        this.isUpgradeListbean = appbean.isUpgradeListbean;
        this.action = appbean.action;
        this.union = appbean.union;
        this.catalog = appbean.catalog;
        this.marketname = appbean.marketname;
        this.downloadRankInt = appbean.downloadRankInt;
        this.mTab1 = appbean.mTab1;
        this.mPath = appbean.mPath;
        this.mDownloadTime = appbean.mDownloadTime;
        this.position = appbean.position;
    }
    /**
     * Needed by clone(). Leaves every field at its declared default, e.g. downLoadType -2,
     * signatureType -1, action -1, catalog -1, position -1 and searchResult -1.
     */
    public ListAppBean() {
    }
    @Override
    public boolean isNeedlist_app_checked() {
        return isNeedlist_app_checked;
    }

    @Override
    public void setNeedlist_app_checked(boolean isNeedlist_app_checked) {
        this.isNeedlist_app_checked = isNeedlist_app_checked;
    }

    @Override
    public int getSearchResult() {
        return searchResult;
    }

    @Override
    public void setSearchResult(int searchResult) {
        this.searchResult = searchResult;
    }

    /**
     * 获取 Tab1
     */
    public String getTab1() {
        return mTab1;
    }

    /**
     * 设置 Tab1
     */
    public void setTab1(String tab1) {
        this.mTab1 = tab1;
    }

    /**
     * 获取 mPath
     */
    public String getPath() {
        return mPath;
    }

    /**
     * 设置 mPath
     */
    public void setPath(String path) {
        this.mPath = path;
    }

    /**
     * 获取 位置
     */
    public int getPosition() {
        return position;
    }

    /**
     * 设置 位置
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * 获取 下载时间
     */
    public long getDownloadTime() {
        return mDownloadTime;
    }

    /**
     * Reads and writes mAppMarkId; there is no field named mAppMark.
     */
    public String getmAppMark() {
        return mAppMarkId;
    }

    public void setmAppMark(String mAppMark) {
        this.mAppMarkId = mAppMark;
    }

    public String getmAppMarkName() {
        return mAppMarkName;
    }

    public void setmAppMarkName(String mAppMarkName) {
        this.mAppMarkName = mAppMarkName;
    }

    public String getSubCatalogName() {
        return subCatalogName;
    }

    public void setSubCatalogName(String subCatalogName) {
        this.subCatalogName = subCatalogName;
    }

    public String getmAppKindId() {
        return mAppKindId;
    }

    public void setmAppKindId(String mAppKindId) {
        this.mAppKindId = mAppKindId;
    }

    public int getCatalog() {
        return catalog;
    }

    /**
     * 设置 下载时间
     */
    public void setDownloadTime(long downloadTime) {
        this.mDownloadTime = downloadTime;
    }

    /**
     * 设置 分类
     */
    public void setCatalog(int catalog) {
        this.catalog = catalog;
    }
    public String getMarketname() {
        return marketname;
    }

    public void setMarketname(String marketname) {
        this.marketname = marketname;
    }

    /**
     * Two setVersioncode overloads exist, one taking long and one taking int. Both store into the
     * same long field, the int one after widening.
     */
    public void setVersioncode(long versioncode) {
        this.versioncode = versioncode;
    }

    public short getmMinsdkVersion() {
        return mMinsdkVersion;
    }

    public void setmMinsdkVersion(short mMinsdkVersion) {
        this.mMinsdkVersion = mMinsdkVersion;
    }

    /**
     * @return the action
     */
    @Override
    public int getAction() {
        return action;
    }
    public int getUnion() {
        return union;
    }
    public void setUnion(int union) {
        this.union = union;
    }
    /**
     * @param action the action to set
     */
    @Override
    public void setAction(int action) {
        this.action = action;
    }

    public boolean isUpgradeListbean() {
        return isUpgradeListbean;
    }
    public void setUpgradeListbean(boolean isUpgradeListbean) {
        this.isUpgradeListbean = isUpgradeListbean;
    }
    public int getTempprogressdata() {
        return tempprogressdata;
    }
    public void setTempprogressdata(int tempprogressdata) {
        this.tempprogressdata = tempprogressdata;
    }

    public long getVersioncode() {
        return versioncode;
    }
    public void setVersioncode(int versioncode) {
        this.versioncode = versioncode;
    }

    public long getNewversioncode() {
        return newversioncode;
    }
    public void setNewversioncode(long newversioncode) {
        this.newversioncode = newversioncode;
    }

    public String getNewversion() {
        return newversion;
    }

    public void setNewversion(String newversion) {
        this.newversion = newversion;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }


    /**
     * @return the adActionTypes 该广告类型
     */
    public String getAdActionTypes() {
        return adActionTypes;
    }

    /**
     * @param adActionTypes 设置广告类型
     */
    public void setAdActionTypes(String adActionTypes) {
        this.adActionTypes = adActionTypes;
    }

    /**
     * 图片内容
     */
    public byte[] getLogoBytes() {
        return  logobyte;
    }

    /*
     * 图片内容
     */
    public void setLogoBytes(byte[] logobyte) {
        this.logobyte = logobyte;
    }

    public int getDownLoadType() {
        return downLoadType;
    }

    /**
     * 下载状态：成功、进行中、等待
     */
    public void setDownLoadType(int downLoadType) {
        this.downLoadType = downLoadType;
    }

    public int getDownloadRankInt(){
        return downloadRankInt;
    }
    public void setDownloadRankInt(int rank){
        this.downloadRankInt = rank;

    }

    public String getAdPopupTypes() {
        return adPopupTypes;
    }

    public void setAdPopupTypes(String adPopupTypes) {
        this.adPopupTypes = adPopupTypes;
    }

    public int getVirusKind() {
        return virusKind;
    }

    public void setVirusKind(int virusKind) {
        this.virusKind = virusKind;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获取 APK 安装包大小, 返回单位为 M
     */
    public double getSize() {
        // Converts bytes to megabytes rounded to one decimal: 1,572,864 bytes is 1.5 MB, times 10
        // is 15, which rounds to 15 and divides back to 1.5. Anything that rounds to 0 is reported
        // as 0.1, so the result is never below 0.1. This covers size 0, negative sizes and small
        // files such as 40,000 bytes (0.038 MB, which rounds to 0.0).
        double calculatenum = 0.0;
        if (size > 0) {
            calculatenum = Math.round(size  / 1024.0 / 1024.0 * 10) / 10.0;
        }
        if(calculatenum<=0){
            calculatenum=0.1;
        }
        return calculatenum;
    }
    /**
     * Same megabyte conversion and 0.1 floor as getSize(), applied to patchSize; getPatchCurSize()
     * uses it for the finished case.
     */
    public double getPatchSize2() {
        double calculatenum = 0.0;
        if (patchSize > 0) {
            calculatenum = Math.round(patchSize  / 1024.0 / 1024.0 * 10) / 10.0;
        }
        if(calculatenum<=0){
            calculatenum=0.1;
        }
        return calculatenum;
    }
    /**
     * 获取 APK 安装包大小
     */
    public long getSizeInt() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * 获取 补丁 安装包大小
     */
    public long getPatchSize() {
        return patchSize;
    }

    public void setPatchSize(long size) {
        this.patchSize = size;
    }

    public String getPkname() {
        return pkname;
    }

    public void setPkname(String pkname) {
        this.pkname = pkname;
    }

    /**
     * 获取SHA1签名
     */
    public String getSignatureSha1() {
        return signatureSha1;
    }

    /**
     * 设置SHA1签名
     */
    public void setSignatureSha1(String signatureSha1) {
        this.signatureSha1 = signatureSha1;
    }

    /**
     * 获取官方SHA1签名(仅供判断是否贵金版)
     */
    public String getOfficialSigSha1() {
        return officialSigSha1 ;
    }

    /**
     * 设置官方SHA1签名(仅供判断是否贵金版)
     */
    public void setOfficialSigSha1(String officialsigsha1) {
        this.officialSigSha1 = officialsigsha1;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     *
     * 下载安装包 URL
     */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**下载来源
     *
     *
     */
    public String getDownloadRank() {
        // Always returns null; the stored rank is only available through getDownloadRankInt().
        return null;
    }
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * 获取应用名称图标 URL
     */
    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    /**
     * @return the curSize 获取当前大小
     */
    public double getCurSize() {
        double calculatenum = 0.0;
        // tempprogressdata is treated as a percentage. With size 10,485,760 bytes and progress 35:
        // 35 × size / 1024 / 1024 = 350, then / 100 = 3.5, times 10 rounds to 35, giving 3.5 MB.
        // The int × long product is computed in long arithmetic before any division.
        if (size > 0 && tempprogressdata > 0) {
            calculatenum = Math.round(getTempprogressdata() * size / 1024.0 / 1024.0 / 100 * 10) / 10.0;
        }
        // At exactly 100 the value comes from getSize(), so the finished amount matches the total
        // shown, including its 0.1 floor. Progress 0 or size 0 leaves 0.0.
        if (size > 0 && tempprogressdata == 100) {
            calculatenum = getSize();
        }
        return calculatenum;
    }
    /**
     * @return the curSize 获取当前大小
     */
    public double getPatchCurSize() {
        double calculatenum = 0.0;
        // Same percentage scaling as getCurSize(), but on patchSize, with getPatchSize2() used for
        // the finished case.
        if (patchSize > 0 && tempprogressdata > 0) {
            calculatenum = Math.round(getTempprogressdata() * patchSize / 1024.0 / 1024.0 / 100 * 10) / 10.0;
        }
        if (patchSize > 0 && tempprogressdata == 100) {
            calculatenum = getPatchSize2();
        }
        return calculatenum;
    }

    /**
     * @return the downloadSuccessTime 获取下载安装包成功时间
     */
    public long getDownloadSuccessTime() {
        return downloadSuccessTime;
    }

    /**
     * 设置下载安装包完成时间
     */
    public void setDownloadSuccessTime(long downloadSuccessTime) {
        this.downloadSuccessTime = downloadSuccessTime;
    }

    /**
     * @return the signatureType 获取签名类型
     */
    public int getSignatureType() {
        return signatureType;
    }

    /**
     * @param signatureType 设置签名类型
     */
    public void setSignatureType(int signatureType) {
        this.signatureType = signatureType;
    }

    public boolean getIsSysApp() {
        return isSysApp;
    }

    public void setIsSysApp(boolean is_sysapp) {
        this.isSysApp = is_sysapp;
    }

    // 标签
    public CharSequence getTagName() {
        return tagName;
    }

    public void setTagName(CharSequence tagname) {
        this.tagName = tagname;
    }

    public boolean isTag() {
        // Any non-null tag counts, including an empty CharSequence.
        if (tagName != null) {
            return true;
        }
        return false;
    }
    public String getPatchLoadUrl() {
        return patchLoadUrl;
    }

    public void setPatchLoadUrl(String patchLoadUrl) {
        this.patchLoadUrl = patchLoadUrl;
    }
    public String getSoureApkUrl() {
        return soureApkUrl;
    }

    public void setSoureApkUrl(String soureApkUrl) {
        this.soureApkUrl = soureApkUrl;
    }

    public String getFirstLetter() {
        return mFirstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.mFirstLetter = firstLetter;
    }

    public boolean isAtuoUninstalling() {
        return mIsAtuoUninstalling;
    }

    public void setIsAtuoUninstalling(boolean isAtuoUninstalling) {
        this.mIsAtuoUninstalling = isAtuoUninstalling;
    }

    public String getLogoThUrls() {
        return logoThUrls;
    }

    public void setLogoThUrls(String logoThUrls) {
        this.logoThUrls = logoThUrls;
    }
    public String getMD5() {
        return mMD5;
    }

    public void setMD5(String md5) {
        this.mMD5 = md5;
    }

    public void setOldSize(long oldsize){
        this.oldSize=oldsize;
    }

    public long getOldSize(){
        return oldSize;
    }


    public int getmMarketAppId() {
        return mMarketAppId;
    }

    public void setmMarketAppId(int mMarketAppId) {
        this.mMarketAppId = mMarketAppId;
    }

    /**
     * 排名
     */
    public int getAppUsedRank() {
        return mAppUsedRank;
    }
    public void setAppUsedRank(int rank) {
        mAppUsedRank = rank;
    }

    public String getUpdateInfo() {
        return mUpdateInfo;
    }
    public void setUpdateInfo(String update) {
        mUpdateInfo = update;
    }

    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }

    public double getNeedDownloadSize(){

        // Megabytes still to fetch. signatureType 4 selects the patch size and any other value the
        // full size. For example, size 20,971,520 bytes at 25 percent progress gives 20,971,520 ×
        // 75 / 100 = 15,728,640 bytes, which is 15.0 MB. Unlike getSize() there is no 0.1 floor,
        // so progress 100 yields 0.0.
        double result = 0;
        if(signatureType==4){
            result = patchSize*(100-tempprogressdata)/100.0/1024.0/1024.0;
        } else{
            result = size*(100-tempprogressdata)/100.0/1024.0/1024.0;
        }
        // Rounds to one decimal like getSize(). The long from Math.round is cast to double before
        // dividing by 10; without the cast the division would be integer division and drop the
        // decimal.
        return (double)Math.round(result * 10) / 10;
    }
    /**
     * Builds the copy through the no-argument constructor instead of super.clone() and assigns
     * field values one at a time. tempprogressdata, adActionTypes, adPopupTypes, logobyte,
     * tagName, itemType and pushTime are not listed, so they keep their defaults in the copy.
     * Progress and the ad label inputs are therefore not carried over.
     */
    @Override
    public ListAppBean clone(){
        ListAppBean bean = new ListAppBean();
        //不支持deep clone，防止bean内部变量引用不同造成bug
        bean.id = id;
        bean.name = name;
        bean.oldSize=oldSize;
        bean.size = size;
        bean.patchSize=patchSize;
        bean.patchLoadUrl=patchLoadUrl;
        bean.pkname=pkname;
        bean.signatureSha1 = signatureSha1;
        bean.officialSigSha1 = officialSigSha1;
        bean.version=version;
        bean.newversion=newversion;
        bean.versioncode = versioncode;
        bean.newversioncode = newversioncode;
        bean.lastUpdateTime = lastUpdateTime;
        bean.downloadUrl = downloadUrl;
        bean.logoUrl = logoUrl;
        bean.downLoadType=downLoadType;
        bean.isUpgradeListbean=isUpgradeListbean;
        bean.catalog = catalog;
        bean.mMarketAppId=mMarketAppId;
        bean.signatureType = signatureType;
        bean.lastUpdateTime = lastUpdateTime;
        bean.action = action;
        bean.union = union;
        bean.catalog = catalog;
        bean.marketname = marketname;
        bean.downloadRankInt = downloadRankInt;
        bean.mTab1 = mTab1;
        bean.mPath = mPath;
        bean.mDownloadTime = mDownloadTime;
        bean.mUpdateInfo = mUpdateInfo;
        bean.position = position;
        bean.isSysApp = isSysApp;
        bean.mMD5 = mMD5;

        bean.mAppUsedRank = mAppUsedRank;


        bean.description=description;
        bean.signatureMd5=signatureMd5;
        return bean;
    }


    private int id;
    private String name;
    private long oldSize;
    /**
     * Byte counts; getSize(), getPatchSize2() and the progress methods convert them to megabytes.
     */
    private long size;
    private long patchSize;
    /**
     * These three start as empty strings while officialSigSha1 starts as null, so isOfficial()
     * stays false until both signatures are set.
     */
    private String patchLoadUrl = "";
    private String pkname = "";
    private String signatureSha1 = "";
    private String officialSigSha1;
    private String version;
    private String newversion;
    private long versioncode;
    private long newversioncode;
    private String lastUpdateTime;
    private String downloadUrl;
    private String logoUrl;
    private String adActionTypes;
    private int totalNum = 0;
    private int downLoadType= -2;
    private String adPopupTypes;
    private int virusKind;
    private byte[] logobyte;
    /**
     * The value 4 makes getNeedDownloadSize() measure the patch instead of the full package.
     */
    private int signatureType=-1;// 签名类型，默认为-1
    /**
     * Progress as a percentage: the size methods divide it by 100 and treat exactly 100 as
     * finished.
     */
    private int tempprogressdata=0;
    private boolean isUpgradeListbean=false;//是否更新
    private boolean isstop = false;
    private int action = -1;
    private int union = 0;
    private int catalog = -1;
    private int downloadRankInt;
    private String marketname = "";
    private String mTab1 = null;
    private String mPath = null;
    private long mDownloadTime = 0;//新应用下载的时间戳
    private boolean isSysApp = false;
    private int position = -1;//应用上报标记位置
    private CharSequence tagName = null;//应用标签
    private String mMD5 = "";//应用MD5值
    private int mAppUsedRank = 0;
    private String mAppMarkId;// 系统标识
    private String mAppKindId;// 应用分类
    private String mAppMarkName;// 应用标签
    private String subCatalogName;// 应用分类名称
    private String mUpdateInfo = "";
    /**
     * itemType and pushTime are public and also have accessors; pushTime starts at -1.
     */
    public int itemType = 0;
    public long pushTime = -1L;
    private String mFirstLetter;// 拼音首字母

    private String soureApkUrl = "";//原版应用的下载链接

    private short mMinsdkVersion;// 最低系统版本号

    private String description;

    private long downloadSuccessTime;

    private String logoThUrls;

    private int mMarketAppId;

    /**
     * searchResult starts at -1 and the list-checked flag starts as true; both are read and
     * written through the IAppUpgradeBean overrides.
     */
    private int searchResult = -1;

    private boolean isNeedlist_app_checked = true;

    private boolean mIsAtuoUninstalling = false;


    private String signatureMd5 = "";
    public String getSignatureMd5() {
        return signatureMd5;
    }

    public void setSignatureMd5(String signatureMd5) {
        this.signatureMd5 = signatureMd5;
    }

    public String getNovelUrls() {
        return novelUrls;
    }

    public void setNovelUrls(String novelUrls) {
        this.novelUrls = novelUrls;
    }
    private String novelUrls;
    public String getNovelUrl() {
        return novelUrl;
    }

    public void setNovelUrl(String novelUrl) {
        this.novelUrl = novelUrl;
    }
    private String novelUrl;


    public int getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(int usedTime) {
        this.usedTime = usedTime;
}
    private int usedTime = -1;

        /**
         * True only when both SHA-1 strings are non-null and equal by String.equals, so a bean
         * missing either signature is never reported as official.
         */
        public boolean isOfficial() {
         //这里需要加入判断, 有可能signatureSha1 officialsigsha1两个字段未初始化。
        if (signatureSha1 != null && officialSigSha1 != null) {
            if (signatureSha1.equals(officialSigSha1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Holds the last label built by getAdType(Context); each call overwrites it.
     */
    private String adType;

    public String getAdType(Context context) {
        // Labels are fetched by resource key through ResUtil for the given context.
        ResUtil lr = ResUtil.getInstance(context);

        // Codes are matched with commas on both sides, so both lists must be comma-delimited with
        // a leading and a trailing comma: ",2,5," matches ",2," but "2,5" matches nothing. Code 1
        // in either list takes priority. Otherwise, 2 or 3 in the action list, or 2, 3 or 4 in the
        // popup list, gives the normal-ad label. If either string is null, the no-ad label is
        // returned even when the other string contains codes.
        if (adActionTypes != null && adPopupTypes != null) {
            if (adActionTypes.indexOf(",1,") != -1 || adPopupTypes.indexOf(",1,") != -1) {
                adType = lr.getString("have_danger_ad");
            } else if (adActionTypes.indexOf(",2,") != -1 || adActionTypes.indexOf(",3,") != -1 || adPopupTypes.indexOf(",2,") != -1 || adPopupTypes.indexOf(",3,") != -1 || adPopupTypes.indexOf(",4,") != -1) {
                adType = lr.getString("have_normal_ad");
            } else {
                adType = lr.getString("havenot_ad");
            }
        } else
            adType = lr.getString("havenot_ad");
        return adType;
    }
}
