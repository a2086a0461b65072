/*
 * Holds one app's listing, version, signature, download and display state for the upgrade screens,
 * and implements IAppUpgradeBean mostly as plain getters and setters over mutable fields. Sizes
 * are kept as raw longs. getSize, getCurSize, getPatchCurSize and getNeedDownloadSize turn them
 * into megabytes rounded to one decimal, reading tempprogressdata as a 0–100 percentage. Copies
 * are made two ways, a copy constructor and clone(), and each assigns its own chosen list of
 * fields; anything left out keeps its initializer default. Nothing is synchronized.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.db.bean;

/**
 * 定义应用程序信息及信息操作
 *
 * @Function 专门用于更新界面的数据类
 */
public class AppUgradeBean implements IAppUpgradeBean {
    /**
     * 查看详情
     */
    public static final int ACTION_VIEW_DETAIL = 1;
    /**
     * 详情内下载
     */
    public static final int ACTION_DOWNLOAD_IN_DETAIL = 2;
    /**
     * 列表内下载
     */
    public static final int ACTION_DOWNLOAD_IN_LIST = 3;
    /**
     * 详情内升级
     */
    public static final int ACTION_UPGRADE_IN_DETAIL = 4;
    /**
     * 列表内升级
     */
    public static final int ACTION_UPGRADE_IN_LIST = 5;
    /**
     * Download state codes, a separate set from the ACTION_ codes above. DOWNLOAD_SUCCESS and
     * ACTION_VIEW_DETAIL are both 1, so a stored int only has meaning alongside the set it was
     * taken from.
     */
    public static final int DOWNLOAD_BEGIN = 0;
    public static final int DOWNLOAD_SUCCESS = 1;
    public static final int DOWNLOAD_CANCEL = 2;
    public static final int DOWNLOAD_INSTALLED = 3;
    public static final int DOWNLOAD_NONE = 255;
    /**
     * 当前应用的下载类型
     */
    private int downLoadType = -2;
    /**
     * 当前应用签名与官方签名的类型 默认为-1，未知类型
     */
    private int signatureType = -1;
    /**
     * tempprogressdata作为实时的下载进度的显示数据
     */
    private int tempprogressdata = 0;
    /**
     * 是否是列表内升级
     */
    private boolean isUpgradeListbean = false;
    /**
     * 是否是系统软件
     */
    private boolean isSysApp = false;
    /**
     * APP使用排名
     */
    private int mAppUsedRank = 0;
    /**
     * The ad fields are opaque strings to this class, which only stores them. The copy constructor
     * carries them over, while clone() leaves them null in the new bean.
     */
    private String adActionTypes;
    private String adPopupTypes;
    /**
     * 当前应用的病毒种类
     */
    private int virusKind;

    /**
     * Icon bytes. The copy constructor hands the same array to the copy, so writing into it
     * changes both beans; clone() does not carry it over at all.
     */
    private byte[] logobyte;
    /**
     * 应用id
     */
    private int id;
    /**
     * 应用名称
     */
    private String name;

    /**
     * 大小
     */
    private long size;

    /**
     * 包名
     */
    private String pkname = "";
    /**
     * 应用程序签名Sha1
     */
    private String signatureSha1 = "";
    /**
     * 官方签名Sha1
     */
    private String officialSigSha1;
    /**
     * 版本名
     */
    private String version;
    /**
     * 新版本名
     */
    private String newversion;
    /**
     * 版本号
     */
    private long versioncode;
    /**
     * 新版本号
     */
    private long newversioncode;
    /**
     * 此版本的最后更新时间
     */
    private String lastUpdateTime;
    /**
     * 下载连接
     */
    private String downloadUrl;
    /**
     * 图标链接地址
     */
    private String logoUrl;

    /**
     * 软件总数
     */
    private int totalNum = 0;
    /**
     * appmark id
     */
    private String mAppMarkId;

    /**
     * appmark_id name
     */
    private String mAppMarkName;

    private String subCatalogName;
    /**
     * appkind id
     */
    private String mAppKindId;

    /**
     * 分类
     */
    private int catalog = -1;
    /**
     * 市场名
     */
    private String marketname = "";

    /**
     * 最小SDK版本
     */
    private short mMinsdkVersion;

    /**
     * Defaults to -1, outside the 1–5 range of the ACTION_ constants, so a fresh bean matches none
     * of them until setAction is called.
     */
    private int action = -1;
    private int union = 0;
    /**
     * 数据标识符
     */
    private String mTab1 = null;
    /**
     * 安装路径
     */
    private String mPath = null;

    /**
     * Leaves every field at its initializer value, for example downLoadType -2, signatureType -1,
     * catalog -1 and position -1, with empty strings for pkname, signatureSha1, patchLoadUrl and
     * mMD5. clone() starts from this state.
     */
    public AppUgradeBean() {
        super();
    }

    /**
     * 是否已停止
     */
    private boolean isstop = false;
    /**
     * 下载时间
     */
    private long mDownloadTime = 0;

    /**
     * 复制构造函数
     *
     * @param o
     */
    public AppUgradeBean(AppUgradeBean o) {

        // Copies field by field; strings and logobyte are shared references, not duplicated.
        // Fields not assigned below keep their initializer defaults whatever the source held, so a
        // copy starts with signatureType -1, patchSize 0, empty mMD5 and patchLoadUrl, position -1
        // and isNeedlist_app_checked true. A new field must be added here and in clone() to
        // survive copying.
        this.id = o.id;
        this.name = o.name;
        this.size = o.size;
        this.pkname = o.pkname;
        this.signatureSha1 = o.signatureSha1;
        this.officialSigSha1 = o.officialSigSha1;
        this.version = o.version;
        this.newversion = o.newversion;
        this.versioncode = o.versioncode;
        this.newversioncode = o.newversioncode;
        this.lastUpdateTime = o.lastUpdateTime;
        this.downloadUrl = o.downloadUrl;
        this.logoUrl = o.logoUrl;
        this.adActionTypes = o.adActionTypes;
        this.totalNum = o.totalNum;
        this.downLoadType = o.downLoadType;
        this.adPopupTypes = o.adPopupTypes;
        this.virusKind = o.virusKind;
        this.logobyte = o.logobyte;
        this.isstop = o.isstop;
        this.tempprogressdata = o.tempprogressdata;
        this.isUpgradeListbean = o.isUpgradeListbean;
        this.action = o.action;
        this.union = o.union;
        this.catalog = o.catalog;
        this.marketname = o.marketname;
        this.downloadRankInt = o.downloadRankInt;
        this.mTab1 = o.mTab1;
        this.mPath = o.mPath;
        this.mDownloadTime = o.mDownloadTime;
        this.description = o.description;
        this.mAppUsedRank = o.mAppUsedRank;

    }

    /**
     * 列表中是否选中
     */
    private boolean isNeedlist_app_checked = true;

    /**
     * The flag behind it starts true, and neither copy path sets it, so every new or copied bean
     * counts as checked until cleared.
     */
    public boolean isNeedlist_app_checked() {
        return isNeedlist_app_checked;
    }

    public void setNeedlist_app_checked(boolean isNeedlist_app_checked) {
        this.isNeedlist_app_checked = isNeedlist_app_checked;
    }

    /**
     * 搜索结果
     */
    private int searchResult = -1;

    /**
     * Starts at -1; neither the copy constructor nor clone() carries it over.
     */
    public int getSearchResult() {
        return searchResult;
    }

    public void setSearchResult(int searchResult) {
        this.searchResult = searchResult;
    }

    /**
     * 数据标识符
     */
    @Override
    public String getTab1() {
        return mTab1;
    }

    public void setTab1(String mTab1) {
        this.mTab1 = mTab1;
    }

    /**
     * 数据安装路径
     */
    @Override
    public String getPath() {
        return mPath;
    }

    public void setPath(String mPath) {
        this.mPath = mPath;
    }

    /**
     * 此方法为获取下载时间
     */
    @Override
    public long getDownloadTime() {
        return this.mDownloadTime;
    }

    /**
     * 下载排名
     */
    private int downloadRankInt;

    /**
     * 获取排名
     */
    @Override
    public String getDownloadRank() {
        // Builds the text form by string concatenation, so rank 0 gives "0" and the result is
        // never null.
        return "" + downloadRankInt;
    }

    /**
     * 下载排名
     */
    @Override
    public int getDownloadRankInt() {
        return downloadRankInt;
    }

    /**
     * 下载排名
     */
    @Override
    public void setDownloadRankInt(int downloadRankInt) {
        this.downloadRankInt = downloadRankInt;
    }

    @Override
    public String getmAppMark() {
        // The mAppMark accessors read and write the mAppMarkId field; the matching name is kept
        // separately in mAppMarkName.
        return mAppMarkId;
    }

    @Override
    public void setmAppMark(String id) {
        mAppMarkId = id;
    }

    @Override
    public String getmAppMarkName() {
        return mAppMarkName;
    }

    @Override
    public void setmAppMarkName(String name) {
        mAppMarkName = name;
    }

    @Override
    public String getSubCatalogName() {
        return subCatalogName;
    }

    @Override
    public void setSubCatalogName(String id) {
        subCatalogName = id;
    }

    @Override
    public String getmAppKindId() {
        return mAppKindId;
    }

    @Override
    public void setmAppKindId(String id) {
        mAppKindId = id;
    }

    @Override
    public int getCatalog() {
        return catalog;
    }

    @Override
    public void setDownloadTime(long mDownloadTime) {
        this.mDownloadTime = mDownloadTime;
    }

    @Override
    public void setCatalog(int catalog) {
        this.catalog = catalog;
    }

    @Override
    public String getMarketname() {
        return marketname;
    }

    @Override
    public void setMarketname(String marketname) {
        this.marketname = marketname;
    }

    @Override
    public short getmMinsdkVersion() {
        return mMinsdkVersion;
    }

    @Override
    public void setmMinsdkVersion(short mMinsdkVersion) {
        this.mMinsdkVersion = mMinsdkVersion;
    }

    @Override
    public int getAction() {
        return action;
    }

    @Override
    public int getUnion() {
        return union;
    }

    @Override
    public void setUnion(int union) {
        this.union = union;
    }

    @Override
    public void setAction(int action) {
        this.action = action;
    }

    @Override
    public boolean isUpgradeListbean() {
        return isUpgradeListbean;
    }

    @Override
    public void setUpgradeListbean(boolean isUpgradeListbean) {
        this.isUpgradeListbean = isUpgradeListbean;
    }

    @Override
    public int getTempprogressdata() {
        return tempprogressdata;
    }

    @Override
    public void setTempprogressdata(int tempprogressdata) {
        this.tempprogressdata = tempprogressdata;
    }

    @Override
    public long getVersioncode() {
        return versioncode;
    }

    /**
     * Widens the int into the same long field, so setVersioncode(5) and setVersioncode(5L) leave
     * identical state.
     */
    @Override
    public void setVersioncode(int versioncode) {
        this.versioncode = versioncode;
    }

    @Override
    public void setVersioncode(long versioncode) {
        this.versioncode = versioncode;
    }

    @Override
    public long getNewversioncode() {
        return newversioncode;
    }

    @Override
    public void setNewversioncode(long newversioncode) {
        this.newversioncode = newversioncode;
    }

    @Override
    public String getNewversion() {
        return newversion;
    }

    @Override
    public void setNewversion(String newversion) {
        this.newversion = newversion;
    }

    @Override
    public int getTotalNum() {
        return totalNum;
    }

    @Override
    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    @Override
    public String getAdActionTypes() {
        return adActionTypes;
    }

    @Override
    public void setAdActionTypes(String adActionTypes) {
        this.adActionTypes = adActionTypes;
    }

    @Override
    public byte[] getLogoBytes() {
        return logobyte;
    }

    @Override
    public void setLogoBytes(byte[] logobit) {
        this.logobyte = logobit;
    }

    @Override
    public int getDownLoadType() {
        return downLoadType;
    }

    @Override
    public void setDownLoadType(int downLoadType) {
        this.downLoadType = downLoadType;
    }

    @Override
    public String getAdPopupTypes() {
        return adPopupTypes;
    }

    @Override
    public void setAdPopupTypes(String adPopupTypes) {
        this.adPopupTypes = adPopupTypes;
    }

    @Override
    public int getVirusKind() {
        return virusKind;
    }

    @Override
    public void setVirusKind(int virusKind) {
        this.virusKind = virusKind;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public double getSize() {
        // Converts size to megabytes rounded to one decimal, with a floor of 0.1 so the shown size
        // is never zero. Example: 1572864 divides to 1.5, times 10 is 15, rounds to 15, giving
        // 1.5. 30000 gives about 0.029, which rounds to 0.0 and is raised to 0.1. A size of 0 or
        // below skips the division and also yields 0.1.
        double calculatenum = 0;
        if (size > 0) {
            calculatenum = Math.round((((double) size) / 1024 / 1024) * 10) / 10.0;
        }
        if (calculatenum <= 0) {
            calculatenum = 0.1;
        }
        return calculatenum;
    }

    @Override
    public double getPatchSize2() {
        // Same rounding and 0.1 floor as getSize, applied to patchSize: 2097152 gives 2.0, and an
        // unset patchSize of 0 gives 0.1.
        double calculatenum = 0;
        if (patchSize > 0) {
            calculatenum = Math.round((((double) patchSize) / 1024 / 1024) * 10) / 10.0;
        }
        if (calculatenum <= 0) {
            calculatenum = 0.1;
        }
        return calculatenum;
    }

    @Override
    public long getSizeInt() {
        // Raw stored value, before the divide-by-1024-twice rounding that getSize applies.
        return size;
    }

    @Override
    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public long getPatchSize() {
        return patchSize;
    }

    @Override
    public void setPatchSize(long patchSize) {
        this.patchSize = patchSize;
    }

    @Override
    public String getPkname() {
        return pkname;
    }

    @Override
    public void setPkname(String pkname) {
        this.pkname = pkname;
    }

    @Override
    public String getSignatureSha1() {
        return signatureSha1;
    }

    @Override
    public void setSignatureSha1(String signatureSha1) {
        this.signatureSha1 = signatureSha1;
    }

    @Override
    public String getOfficialSigSha1() {
        return officialSigSha1;
    }

    @Override
    public void setOfficialSigSha1(String officialSigSha1) {
        this.officialSigSha1 = officialSigSha1;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    @Override
    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    @Override
    public String getLogoUrl() {
        return logoUrl;
    }

    @Override
    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    /**
     * 当前下载的大小
     *
     * @return
     */
    @Override
    public double getCurSize() {
        // Scales size by tempprogressdata read as a percentage, converts to megabytes and rounds
        // to one decimal. Example: size 10485760 at 35 gives 10485760*35/1048576/100 = 3.5. With
        // size or progress at 0 the result stays 0.0, with no 0.1 floor.
        double calculatenum = 0.0;
        if (size > 0 && tempprogressdata > 0) {
            calculatenum = Math.round((((double) size) * getTempprogressdata() / 1024 / 1024 / 100) * 10) / 10.0;
        }
        // At exactly 100 the value is replaced by getSize(), so the finished figure matches the
        // total shown and takes its 0.1 floor. For example, size 30000 at 100 would otherwise give
        // 0.0.
        if (size > 0 && tempprogressdata == 100) {
            calculatenum = getSize();
        }
        return calculatenum;
    }

    /**
     * 当前的补丁文件已下载的大小
     *
     * @return
     */
    @Override
    public double getPatchCurSize() {
        double calculatenum = 0;
        if (patchSize > 0 && tempprogressdata > 0) {
            // Patch counterpart of getCurSize: patchSize 4194304 at 50 gives 2.0, and at 100 the
            // result is getPatchSize2() instead.
            calculatenum = Math.round((((double) patchSize) * getTempprogressdata() / 1024 / 1024 / 100) * 10) / 10.0;
        }
        if (patchSize > 0 && tempprogressdata == 100) {
            calculatenum = getPatchSize2();
        }
        return calculatenum;
    }

    /**
     * 当前的下载成功时刻的 毫秒时间
     */
    private long downloadSuccessTime;

    @Override
    public long getDownloadSuccessTime() {
        return downloadSuccessTime;
    }

    @Override
    public void setDownloadSuccessTime(long downloadSuccessTime) {
        this.downloadSuccessTime = downloadSuccessTime;
    }

    /**
     * 应用安装的签名类型
     *
     * @return
     */
    @Override
    public int getSignatureType() {
        return this.signatureType;
    }

    /**
     * 应用安装时签名的类型
     */
    @Override
    public void setSignatureType(int signatureType) {
        this.signatureType = signatureType;
    }

    @Override
    public boolean getIsSysApp() {
        return isSysApp;
    }

    @Override
    public void setIsSysApp(boolean isSysApp) {
        this.isSysApp = isSysApp;
    }

    /**
     * 应用icon上的tag
     */
    private CharSequence tagName;

    @Override
    public CharSequence getTagName() {
        return tagName;
    }

    @Override
    public void setTagName(CharSequence tags) {
        tagName = tags;
    }

    @Override
    public boolean isTag() {
        // Any non-null tag counts, including an empty CharSequence.
        if (tagName == null) {
            return false;
        }
        return true;
    }

    /**
     * patch_load_url
     */
    private String patchLoadUrl = "";

    @Override
    public String getPatchLoadUrl() {
        return patchLoadUrl;
    }

    /**
     * patch_load_url
     *
     * @param patchLoadUrl
     */
    @Override
    public void setPatchLoadUrl(String patchLoadUrl) {
        this.patchLoadUrl = patchLoadUrl;
    }

    /**
     * sorce_apk_url
     */
    private String soureApkUrl = "";

    @Override
    public String getSoureApkUrl() {
        return soureApkUrl;
    }

    /**
     * sorce_apk_url
     */
    @Override
    public void setSoureApkUrl(String soureApkUrl) {
        this.soureApkUrl = soureApkUrl;
    }

    @Override
    public String getFirstLetter() {
        return mFirstLetter;
    }

    @Override
    public void setFirstLetter(String mFirstLetter) {
        this.mFirstLetter = mFirstLetter;
    }

    private String mFirstLetter;

    public boolean isAtuoUninstalling() {
        return mIsAtuoUninstalling;
    }

    public void setIsAtuoUninstalling(boolean mIsAtuoUninstalling) {
        this.mIsAtuoUninstalling = mIsAtuoUninstalling;
    }

    private boolean mIsAtuoUninstalling = false;

    @Override
    public String getLogoThUrls() {
        return logoThUrls;
    }

    @Override
    public void setLogoThUrls(String logoThUrls) {
        this.logoThUrls = logoThUrls;
    }

    /**
     * Patch size in the same raw unit as size. getPatchSize2 and getPatchCurSize derive megabytes
     * from it, and so does getNeedDownloadSize when signatureType is 4.
     */
    private long patchSize;

    /**
     * md5串
     */
    private String mMD5 = "";

    @Override
    public String getMD5() {
        return mMD5;
    }

    @Override
    public void setMD5(String md5) {
        this.mMD5 = md5;
    }

    private long oldSize;

    @Override
    public void setOldSize(long oldsize) {
        this.oldSize = oldsize;
    }

    @Override
    public long getOldSize() {
        return oldSize;
    }

    private int mMarketAppId;

    @Override
    public int getmMarketAppId() {
        return mMarketAppId;
    }

    @Override
    public void setmMarketAppId(int marketAppId) {
        this.mMarketAppId = marketAppId;
    }

    @Override
    public int getAppUsedRank() {
        return mAppUsedRank;
    }

    @Override
    public void setAppUsedRank(int mAppUsedRank) {
        this.mAppUsedRank = mAppUsedRank;
    }

    /**
     * Starts as an empty string; clone() carries it over but the copy constructor does not.
     */
    private String mUpdateInfo = "";
    @Override
    public String getUpdateInfo() {
        return this.mUpdateInfo;
    }
    @Override
    public void setUpdateInfo(String mUpdateInfo) {
        this.mUpdateInfo = mUpdateInfo;
    }

    /*============应用的描述字段==============*/
    private String description;
    private String logoThUrls;

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public double getNeedDownloadSize() {
        // Picks patchSize when signatureType is 4 and size otherwise, takes the share still to
        // download (100 minus tempprogressdata, as a percent) and rounds the megabytes to one
        // decimal. Example: patchSize 2097152 at 25 gives 2*75/100 = 1.5. Unlike getSize there is
        // no 0.1 floor, so a nearly finished download reads 0.0.
        double size = 0;
        if(signatureType == 4){
            size = ((double) patchSize*(100-tempprogressdata)/100/1024/1024);
        }else{
            // The local size shadows the field, hence the explicit this.size here.
            size = ((double) this.size*(100-tempprogressdata)/100/1024/1024);
        }
        return Math.round(size*10)/10.0;
    }

    /**
     * 位置
     */
    private int position = -1;

    /**
     * Defaults to -1; only clone() copies it.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public AppUgradeBean clone() {
        // Builds a fresh bean through the default constructor rather than Object.clone, so
        // Cloneable is not needed, then assigns its own list of fields. It copies patchSize,
        // patchLoadUrl, oldSize, signatureType, isSysApp, mMD5, mUpdateInfo and position. It does
        // not copy logobyte, tempprogressdata, virusKind, totalNum, the ad strings or isstop, so a
        // clone starts at progress 0 with no icon bytes.
        AppUgradeBean data = new AppUgradeBean();

        data.id = this.id;
        data.name = this.name;
        data.oldSize = this.oldSize;
        data.size = this.size;
        data.patchSize = this.patchSize;
        data.patchLoadUrl = this.patchLoadUrl;
        data.pkname = this.pkname;
        data.signatureSha1 = this.signatureSha1;
        data.officialSigSha1 = this.officialSigSha1;
        data.version = this.version;
        data.newversion = this.newversion;
        data.versioncode = this.versioncode;
        data.newversioncode = this.newversioncode;
        data.lastUpdateTime = this.lastUpdateTime;
        data.downloadUrl = this.downloadUrl;
        data.logoUrl = this.logoUrl;
        data.downLoadType = this.downLoadType;

        data.isUpgradeListbean = this.isUpgradeListbean;

        data.catalog = this.catalog;
        data.mMarketAppId = this.mMarketAppId;
        data.signatureType = this.signatureType;
        data.lastUpdateTime = this.lastUpdateTime;

        data.action = this.action;
        data.union = this.union;
        data.catalog = this.catalog;
        data.marketname = this.marketname;
        data.downloadRankInt = this.downloadRankInt;
        data.mTab1 = this.mTab1;
        data.mPath = this.mPath;
        data.mDownloadTime = this.mDownloadTime;
        data.mUpdateInfo = this.mUpdateInfo;
        data.position = this.position;
        data.isSysApp = this.isSysApp;
        data.mMD5 = this.mMD5;
        data.description = this.description;
        data.mAppUsedRank = this.mAppUsedRank;

        return data;
    }


}
