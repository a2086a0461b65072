/*
 * Describes one app entry as it moves through listing, download and upgrade screens: identity and
 * version data, package signatures, download and patch URLs, sizes in bytes, download progress and
 * list-display flags. Most members are plain accessors required by the two implemented interfaces.
 * The few with logic turn the byte sizes and the progress percentage into megabyte figures rounded
 * to one decimal. copy builds a new instance field by field and clone returns that copy, while
 * PushRecordListBean extends this entry and overrides the stamp accessors.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.bean;

import com.drarivik.ShouJiKong.AndroidDaemon.framework.file.BaseQueue;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.bean.IAppUpgradeBean;

import java.util.ArrayList;

/**
 * 应用列表实现的内容
 */
public class ListAppBean implements BaseQueue, IAppUpgradeBean, java.io.Serializable {
    private int id;
    private String name;
    private long oldSize;
    private long size;
    private long patchSize;
    private String downloadUrl;
    private String logoUrl;
    /**
     * Starts as an empty string rather than null, like signatureSha1, signatureMd5, updateInfo and
     * md5, so their getters return non-null until a caller stores null.
     */
    private String pkname = "";
    private String version;
    private long versioncode;
    private short minSdkVersion;
    private String signatureSha1 = "";
    private String officialSigSha1;
    private String signatureMd5 = "";
    private String lastUpdateTime;
    private byte[] logoBytes;
    private String newVersion;
    private long newVersioncode;
    private int totalNum = 0;
    /**
     * PushRecordBean.toListBean writes -2 here for an unclicked push in its app range, 3 once it
     * has been clicked, and 9 for every other push type.
     */
    private int downLoadType = -2; // -2 default.
    private int catalog = -1;
    private String appKindId;
    private String appMark;
    private String appMarkName;
    private String subCatalogName;
    private int downloadRankInt;
    private String adActionTypes;
    private int signatureType = -1;
    private long downloadSuccessTime;
    private int action = -1;
    private int union;
    private String description;
    private int virusKind;
    /**
     * Progress as a percentage: the size helpers divide it by 100 and treat exactly 100 as
     * finished.
     */
    private int tempprogressdata = 0;
    private String tab1;
    private boolean upgradeListbean = false;
    private String path;
    private long downloadTime;
    private String updateInfo = "";
    private boolean isSysApp = false;
    private String firstLetter;
    private boolean isAtuoUninstalling = false; // 记录是否自动卸载。
    private String adPopupTypes;
    private String logoThUrls;
    private String md5 = "";
    private int marketAppId;
    private int appUsedRank = 0;
    private int listIndex = -1;
    private String extraInfo1;
    private String extraInfo2;

    /**
     * Public and read directly by callers; it is 0 until markActive sets it to 1, and no other
     * value is written in this class.
     */
    public  int state = 0;
    /**
     * Public so the subclass can write it; -1 means never set. PushRecordListBean.setStamp writes
     * here and to its own copy at the same time.
     */
    public  long stamp = -1;
    
    public long   getStamp(){
        return stamp;
    }
    
    public void setStamp(long stamp){
        this.stamp = stamp;
    }
    /**
     * @return the state
     */
    public final int getState() {
        return state;
    }
   
    /**
     * The only writer of state, and one-way: nothing in this class sets it back to 0.
     */
    public final void markActive() {
        this.state = 1;
    }
    
    /**
     * Defaults to true, so a new entry counts as selected until a caller clears it.
     */
    private boolean needlistAppChecked = true;// 是否选中标记.
    @Override
    public boolean isNeedlist_app_checked() {
        return needlistAppChecked;
    }

    @Override
    public void setNeedlist_app_checked(boolean isChecked) {
        needlistAppChecked = isChecked;
    }

    private int searchResult = -1;

    @Override
    public int getSearchResult() {
        return searchResult;
    }

    @Override
    public void setSearchResult(int tag) {
        searchResult = tag;
    }

    @Override
    public String getTab1() {
        return tab1;
    }

    @Override
    public void setTab1(String tab1) {
        this.tab1 = tab1;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public void setPath(String path) {
        this.path = path;
    }

    private int position = -1;

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public void setPosition(int positon) {
        position = positon;
    }

    @Override
    public long getDownloadTime() {
        return downloadTime;
    }

    @Override
    public String getmAppMark() {
        return appMark;
    }

    @Override
    public void setmAppMark(String mAppMark) {
        appMark = mAppMark;
    }

    @Override
    public String getmAppMarkName() {
        return appMarkName;
    }

    @Override
    public void setmAppMarkName(String mAppMarkName) {
        appMarkName = mAppMarkName;
    }

    @Override
    public String getSubCatalogName() {
        return subCatalogName;
    }

    @Override
    public void setSubCatalogName(String subCatalogName) {
        this.subCatalogName = subCatalogName;
    }

    @Override
    public String getmAppKindId() {
        return appKindId;
    }

    @Override
    public void setmAppKindId(String mAppKindId) {
        appKindId = mAppKindId;
    }

    @Override
    public int getCatalog() {
        return catalog;
    }

    @Override
    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    @Override
    public void setCatalog(int catalog) {
        this.catalog = catalog;
    }

    private int sortOrder = -1;
    /**
     * Public and null until a caller assigns a list; copy does not carry it over, so a copied
     * entry has no children.
     */
    public ArrayList<ListAppBean> children = null;

    private String marketName = "";

    @Override
    public String getMarketname() {
        return marketName;
    }

    @Override
    public void setMarketname(String mMarketName) {
        marketName = mMarketName;
    }

    @Override
    public void setVersioncode(long versioncode) {
        this.versioncode = versioncode;
    }

    @Override
    public short getmMinsdkVersion() {
        return minSdkVersion;
    }

    @Override
    public void setmMinsdkVersion(short mMinsdkVersion) {
        minSdkVersion = mMinsdkVersion;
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
    public void setUnion(int value) {
        union = value;
    }

    @Override
    public void setAction(int action) {
        this.action = action;
    }

    @Override
    public boolean isUpgradeListbean() {
        return upgradeListbean;
    }

    @Override
    public void setUpgradeListbean(boolean upgradeListbean) {
        this.upgradeListbean = upgradeListbean;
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
     * The int overload widens into the same long field, so for any int input it behaves like
     * setVersioncode(long).
     */
    @Override
    public void setVersioncode(int versioncode) {
        this.versioncode = versioncode;
    }

    @Override
    public long getNewversioncode() {
        return newVersioncode;
    }

    @Override
    public void setNewversioncode(long newversioncode) {
        newVersioncode = newversioncode;
    }

    @Override
    public String getNewversion() {
        return newVersion;
    }

    @Override
    public void setNewversion(String mNewversion) {
        newVersion = mNewversion;
    }

    @Override
    public int getTotalNum() {
        return totalNum;
    }

    @Override
    public void setTotalNum(int mTotalNum) {
        totalNum = mTotalNum;
    }

    @Override
    public String getAdActionTypes() {
        return adActionTypes;
    }

    @Override
    public void setAdActionTypes(String mAdActionTypes) {
        adActionTypes = mAdActionTypes;
    }

    @Override
    public byte[] getLogoBytes() {
        return logoBytes;
    }

    @Override
    public void setLogoBytes(byte[] logoBytes) {
        this.logoBytes = logoBytes;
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
    public int getDownloadRankInt() {
        return downloadRankInt;
    }

    @Override
    public void setDownloadRankInt(int downloadRankInt) {
        this.downloadRankInt = downloadRankInt;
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

    private boolean ready = false;

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int mId) {
        id = mId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String mName) {
        name = mName;
    }

    /**
     * Converts bytes to megabytes rounded to one decimal. For example, 5,452,595 bytes is 5.1999…
     * MB; times 10 gives 51.99…, which rounds to 52, and dividing by 10 gives 5.2. Any result at
     * or below zero is raised to 0.1, so the method never returns less than 0.1. That covers size
     * 0, a negative size, and anything under about 51 KB that rounds to 0.0.
     */
    @Override
    public double getSize() {
        double value;
        value = 0;
        if (size > 0) {
            value = Math.round(size / 1024.00 / 1024.00 * 10) / 10.0;
        }
        if (value <= 0.0) {
            value = 0.1;
        }
        return value;
    }

    /**
     * Uses the same megabyte rounding and 0.1 floor as getSize, applied to patchSize; getPatchSize
     * returns the raw byte count instead.
     */
    @Override
    public double getPatchSize2() {
        double value = 0;
        if (patchSize > 0) {
            value = Math.round(patchSize / 1024.00 / 1024.00 * 10) / 10.0;
        }

        if (value <= 0.0) {
            value = 0.1;
        }
        return value;
    }

    /**
     * Raw byte count, unlike getSize, which returns rounded megabytes.
     */
    @Override
    public long getSizeInt() {
        return size;
    }

    @Override
    public void setSize(long mSize) {
        size = mSize;
    }

    @Override
    public long getPatchSize() {
        return patchSize;
    }

    @Override
    public void setPatchSize(long mSize) {
        patchSize = mSize;
    }

    @Override
    public String getPkname() {
        return pkname;
    }

    @Override
    public void setPkname(String mPkname) {
        pkname = mPkname;
    }

    @Override
    public String getSignatureSha1() {
        return signatureSha1;
    }

    @Override
    public void setSignatureSha1(String mSignature) {
        signatureSha1 = mSignature;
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
    public void setVersion(String mVersion) {
        version = mVersion;
    }

    @Override
    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    @Override
    public void setLastUpdateTime(String mLastUpdateTime) {
        lastUpdateTime = mLastUpdateTime;
    }

    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public void setDownloadUrl(String url) {
        downloadUrl = url;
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
     * Megabytes downloaded so far: the progress share of size, rounded to one decimal. For a
     * 10,485,760-byte app at progress 45, that is 10 MB × 45 / 100 = 4.5. At exactly 100 the
     * result is taken from getSize, so it matches the total, 0.1 floor included. With no size or
     * zero progress it returns 0.0.
     */
    @Override
    public double getCurSize() {
        double value = 0;
        if (size > 0 && tempprogressdata > 0) {
            value = Math.round((double) size * getTempprogressdata() / 1024.00 / 1024.00 / 100.0 * 10) / 10.0;
        }

        if (size > 0 && tempprogressdata == 100) {
            value = getSize();
        }
        return value;
    }

    /**
     * Patch version of getCurSize: the same progress share of patchSize, and at 100 the value from
     * getPatchSize2.
     */
    @Override
    public double getPatchCurSize() {
        double value = 0;
        if (patchSize > 0 && tempprogressdata > 0) {
            value = Math.round((double) patchSize * getTempprogressdata() / 1024.00 / 1024.00 / 100.0 * 10) / 10.0;
        }
        if (patchSize > 0 && tempprogressdata == 100) {
            value = getPatchSize2();
        }
        return value;
    }

    @Override
    public long getDownloadSuccessTime() {
        return downloadSuccessTime;
    }

    @Override
    public void setDownloadSuccessTime(long downloadSuccessTime) {
        this.downloadSuccessTime = downloadSuccessTime;
    }

    @Override
    public int getSignatureType() {
        return signatureType;
    }

    @Override
    public void setSignatureType(int type) {
        signatureType = type;
    }

    @Override
    public boolean getIsSysApp() {
        return isSysApp;
    }

    @Override
    public void setIsSysApp(boolean isSysApp) {
        this.isSysApp = isSysApp;
    }

    /** tag name **/
    private CharSequence tagName = null;

    @Override
    public CharSequence getTagName() {
        return tagName;
    }

    @Override
    public void setTagName(CharSequence text) {
        tagName = text;
    }

    /**
     * True whenever a tag name has been set, even an empty one; setting it back to null makes the
     * entry a normal row again.
     */
    @Override
    public boolean isTag() {
        return tagName != null;
    }

    private String patchLoadUrl = "";

    @Override
    public String getPatchLoadUrl() {
        return patchLoadUrl;
    }

    @Override
    public void setPatchLoadUrl(String str) {
        patchLoadUrl = str;
    }

    private String soureApkUrl = "";

    @Override
    public String getSoureApkUrl() {
        return soureApkUrl;
    }

    @Override
    public void setSoureApkUrl(String soureApkUrl) {
        this.soureApkUrl = soureApkUrl;
    }

    @Override
    public String getFirstLetter() {
        return firstLetter;
    }

    @Override
    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    @Override
    public boolean isAtuoUninstalling() {
        return isAtuoUninstalling;
    }

    @Override
    public void setIsAtuoUninstalling(boolean isAtuoUninstalling) {
        this.isAtuoUninstalling = isAtuoUninstalling;
    }

    @Override
    public String getLogoThUrls() {
        return logoThUrls;
    }

    @Override
    public void setLogoThUrls(String logoUrl) {
        logoThUrls = logoUrl;
    }

    @Override
    public String getMD5() {
        return md5;
    }

    @Override
    public void setMD5(String m) {
        md5 = m;
    }

    @Override
    public void setOldSize(long oldSize) {
        this.oldSize = oldSize;
    }

    @Override
    public long getOldSize() {
        return oldSize;
    }

    @Override
    public int getmMarketAppId() {
        return marketAppId;
    }

    @Override
    public void setmMarketAppId(int mMarketAppId) {
        marketAppId = mMarketAppId;
    }

    @Override
    public int getAppUsedRank() {
        return appUsedRank;
    }

    @Override
    public void setAppUsedRank(int appUsedRank) {
        this.appUsedRank = appUsedRank;
    }

    /**
     * Delegates to copy instead of Object.clone, so the clone receives only the fields copy
     * assigns.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    @Override
    public String getUpdateInfo() {
        return updateInfo;
    };

    @Override
    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Megabytes still to fetch, rounded to one decimal. signatureType 4 selects the patch size and
     * any other type the full size. Example: size 20,971,520 bytes at progress 30 gives 20,971,520
     * × 70 / 100 = 14,680,064 bytes, which is 14.0 MB. Unlike getSize there is no 0.1 floor, so a
     * finished download returns 0.0.
     */
    @Override
    public double getNeedDownloadSize() {
        double value = 0;
        if (signatureType == 4) {
            value = Math.round(patchSize * (100 - tempprogressdata) / 100.00 / 1024.00 / 1024.00 * 10) / 10.0;
        } else {
            value = Math.round(size * (100 - tempprogressdata) / 100.00 / 1024.00 / 1024.00 * 10) / 10.0;
        }
        return value;
    }

    /**
     * Builds a new entry and assigns a chosen set of fields one by one; Strings and other
     * references are shared with the original, not duplicated. Unassigned fields start at their
     * declared defaults in the copy, among them logoBytes, children, tagName, state, stamp, the
     * selection flag, progress, extraInfo1/2 and listIndex. Called on a PushRecordListBean, it
     * still returns a plain ListAppBean, so the push fields are dropped.
     */
    public final ListAppBean copy() {
        ListAppBean mListAppBean = new ListAppBean();
        mListAppBean.id = id;
        mListAppBean.name = name;
        mListAppBean.oldSize = oldSize;
        mListAppBean.size = size;
        mListAppBean.patchSize = patchSize;
        mListAppBean.patchLoadUrl = patchLoadUrl;
        mListAppBean.pkname = pkname;
        mListAppBean.signatureSha1 = signatureSha1;
        mListAppBean.officialSigSha1 = officialSigSha1;
        mListAppBean.version = version;
        mListAppBean.newVersion = newVersion;
        mListAppBean.versioncode = versioncode;
        mListAppBean.newVersioncode = newVersioncode;
        mListAppBean.lastUpdateTime = lastUpdateTime;
        mListAppBean.downloadUrl = downloadUrl;
        mListAppBean.logoUrl = logoUrl;
        mListAppBean.downLoadType = downLoadType;
        mListAppBean.upgradeListbean = upgradeListbean;
        mListAppBean.catalog = catalog;
        mListAppBean.marketAppId = marketAppId;
        mListAppBean.signatureType = signatureType;
        mListAppBean.lastUpdateTime = lastUpdateTime;
        mListAppBean.action = action;
        mListAppBean.union = union;
        mListAppBean.catalog = catalog;
        mListAppBean.marketName = marketName;
        mListAppBean.downloadRankInt = downloadRankInt;
        mListAppBean.tab1 = tab1;
        mListAppBean.path = path;
        mListAppBean.downloadTime = downloadTime;
        mListAppBean.updateInfo = updateInfo;
        mListAppBean.position = position;
        mListAppBean.isSysApp = isSysApp;
        mListAppBean.md5 = md5;
        mListAppBean.appUsedRank = appUsedRank;
        mListAppBean.description = description;
        mListAppBean.signatureMd5 = signatureMd5;
        return mListAppBean;
    }

    /**
     * Returns null whatever the entry holds; the numeric rank comes from getDownloadRankInt.
     */
    @Override
    public String getDownloadRank() {
        return null;
    }

    @Override
    public String getSignatureMd5() {
        return signatureMd5;
    }

    @Override
    public void setSignatureMd5(String signatureMd5) {
        this.signatureMd5 = signatureMd5;
    }

    public final String getExtraInfo1() {
        return extraInfo1;
    }

    public final void setExtraInfo1(String extraInfo1) {
        this.extraInfo1 = extraInfo1;
    }

    public final String getExtraInfo2() {
        return extraInfo2;
    }

    public final void setExtraInfo2(String extraInfo2) {
        this.extraInfo2 = extraInfo2;
    }

    public final void setListIndex(int listIndex) {
        this.listIndex = listIndex;
    }
}
