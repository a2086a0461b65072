/*
 * Holds the data of one app: names, versions, sizes, image and logo addresses, ad and virus
 * fields, and signature hashes. Most members are plain accessors, but several derive values.
 * Several text getters turn null into an empty string, and getSize converts the raw size into a
 * rounded figure. The image-URL setters split each input entry into a full and a thumbnail
 * address. getAdType, isSecurity and isOfficial classify the app from stored fields. It is
 * Serializable, so its fields form its stored form.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean;

import android.content.Context;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.ResUtil;

import java.io.Serializable;
import java.util.List;

public class AppBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds while the field
     * layout stays compatible; changing it makes old serialized data unreadable.
     */
    private static final long serialVersionUID = -7634610473734883825L;
    private String strImageUrls[];// 截图地址
    private String logoUrl;// logo图标地址
    private String logo1url; // logo图标地址

    private String name;// 该应用程序的名称
    private String pkname;// 该应用程序的包名
    private String version;// 版本信息
    private String adActionTypes;
    private String adPopupTypes;
    private String updateInfo;// 版本更新信息
    private int size;// 该应用程序的大小
    private int versionCode;// 版本号
    private String mAppKindId;
    private String mSubCatalogName;
    private byte logobyte[];// logo图标的字节数组
    /**
     * The six URL arrays are filled only through setSmallImgUrls, setMiddleImgUrls and
     * setBigImgUrls, each setting a full-size and a thumbnail array from the same input.
     */
    private String[] mSmallImgUrls = null; // 小图地址
    private String[] mMiddleImgUrls = null; // 中图地址
    private String[] mBigImgUrls = null; // 大图地址
    private String[] mSmallThumbImgUrls; // 小缩略图地址
    private String[] mMiddleThumbImgUrls; // 中缩略图地址
    private String[] mBigThumbImgUrls; // 大缩略图地址

    private int downloadRankInt;
    private String detailUrl;
    private String publisherShortName;// 厂商名称
    private String osversion;// Android 版本
    private String lastUpdateTime;

    private int appId;
    private String logoThUrls;
    private String pageUrl;
    private String shortDesc;
    private String description;
    private String officeHomepage;
    private String downloadUrl;
    private int subCatalog;

    private String marketName;
    private int adRisk; // 广告风险级别
    private int virusKind; // 病毒种类
    private int virusBehaviors;

    private String signatureSha1;
    private String officialSigSha1;

    /**
     * Kept separately from strImageUrls; no method here converts between them.
     */
    private List<byte[]> strImageUrlsByte;

    private int minsdkversion;
    private String adType;
    private int mMarketAppId;

    public String getmSubCatalogName() {
        return mSubCatalogName;
    }

    public void setmSubCatalogName(String mSubCatalogName) {
        this.mSubCatalogName = mSubCatalogName;
    }

    public String getmAppKindId() {
        return mAppKindId;
    }

    public void setmAppKindId(String mAppKindId) {
        this.mAppKindId = mAppKindId;
    }

    public String getPkname() {
        return pkname;
    }

    public void setPkname(String pkname) {
        this.pkname = pkname;
    }

    public String getVersion() {

        // Null becomes an empty string, so callers can display or concatenate without a null
        // check; the other getters written this way follow the same rule.
        return (version != null) ? version : "";
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getUpdateInfo() {
        return (updateInfo != null) ? updateInfo : "";
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    public String getPublisherShortName() {
        return (publisherShortName != null) ? publisherShortName : "";
    }

    public void setPublisherShortName(String publisherShortName) {
        this.publisherShortName = publisherShortName;
    }

    public int getMinsdkversion() {
        return minsdkversion;
    }

    public void setMinsdkversion(int minsdkversion) {
        this.minsdkversion = minsdkversion;
    }

    public String getOsversion() {
        return ((osversion != null) ? osversion : "");
    }

    public void setOsversion(String osversion) {
        this.osversion = osversion;
    }

    /**
     * Returns the text before the first space, e.g. a stored value of "A B" gives "A"; the stored
     * value must contain a space, since indexOf returns -1 otherwise and substring(0, -1) throws
     * StringIndexOutOfBoundsException.
     */
    public String getLastUpdateTime() {
        // 只取空格前的日期部分
        return ((lastUpdateTime != null) ? lastUpdateTime.substring(0,
                lastUpdateTime.indexOf(" ")) : "");
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public void setDownloadRankInt(int downloadRankInt) {
        this.downloadRankInt = downloadRankInt;
    }

    public int getDownloadRankInt() {
        return downloadRankInt;
    }

    public String[] getStrImageUrls() {
        return strImageUrls;
    }

    public void setStrImageUrls(String[] strImageUrls) {
        this.strImageUrls = strImageUrls;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public String getOfficeHomepage() {
        return officeHomepage;
    }

    public void setOfficeHomepage(String officeHomepage) {
        this.officeHomepage = officeHomepage;
    }

    public String getSignatureSha1() {
        return signatureSha1;
    }

    public void setSignatureSha1(String signatureSha1) {
        this.signatureSha1 = signatureSha1;
    }

    public String getOfficialSigSha1() {
        return officialSigSha1;
    }

    public void setOfficialSigSha1(String officialSigSha1) {
        this.officialSigSha1 = officialSigSha1;
    }

    public String getAdActionTypes() {
        return adActionTypes;
    }

    public void setAdActionTypes(String adActionTypes) {
        this.adActionTypes = adActionTypes;
    }

    public String getAdPopupTypes() {
        return adPopupTypes;
    }

    public void setAdPopupTypes(String adPopupTypes) {
        this.adPopupTypes = adPopupTypes;
    }

    public int getAdRisk() {
        return adRisk;
    }

    public void setAdRisk(int adRisk) {
        this.adRisk = adRisk;
    }

    public int getVirusKind() {
        return virusKind;
    }

    public void setVirusKind(int virusKind) {
        this.virusKind = virusKind;
    }

    public int getVirusBehaviors() {
        return virusBehaviors;
    }

    public void setVirusBehaviors(int virusBehaviors) {
        this.virusBehaviors = virusBehaviors;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getLogo1url() {
        return logo1url;
    }

    public void setLogo1url(String logo1url) {
        this.logo1url = logo1url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {

        return (description != null) ? description : "";
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Divides the raw size by 1024 twice and rounds to one decimal place through Math.round(x *
     * 10) / 10.0, never returning less than 0.1. For example 1572864 gives 1.5, while 10000 gives
     * about 0.0095, which rounds to 0.0 and is lifted to 0.1; zero or negative sizes also give
     * 0.1.
     */
    public double getSize() {
        double calculatenum = 0;
        if (this.size > 0) {
            double sizes = this.size;
            calculatenum = (sizes / 1024 / 1024);
            calculatenum = Math.round(calculatenum * 10) / 10.0;

        }

        if (calculatenum <= 0) {
            calculatenum = 0.1;
        }

        return calculatenum;
    }

    /**
     * Returns the raw stored size, unlike getSize, which returns the converted and rounded figure.
     */
    public int getsizeInt() {
        return this.size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public byte[] getLogoBytes() {
        return logobyte;
    }

    /**
     * Stores the given array reference without copying, so later changes to the caller's array
     * show through.
     */
    public void setLogoBytes(byte data[]) {
        this.logobyte = data;
    }

    public String[] getSmallImgUrls() {
        return mSmallImgUrls;
    }

    public void setSmallImgUrls(String[] smallImgUrls) {
        // Index 0 takes the first comma-separated address of each entry and index 1 the second, so
        // the thumbnail array relies on every entry holding at least two addresses.
        this.mSmallImgUrls = toUrls(smallImgUrls, 0);
        this.mSmallThumbImgUrls = toUrls(smallImgUrls, 1);
    }

    public void setMiddleImgUrls(String[] middleImgUrls) {
        this.mMiddleImgUrls = toUrls(middleImgUrls, 0);
        this.mMiddleThumbImgUrls = toUrls(middleImgUrls, 1);
    }

    public void setBigImgUrls(String[] bigImgUrls) {
        this.mBigImgUrls = toUrls(bigImgUrls, 0);
        this.mBigThumbImgUrls = toUrls(bigImgUrls, 1);
    }

    public String[] getMiddleImgUrls() {
        return mMiddleImgUrls;
    }

    public String[] getBigImgUrls() {
        return mBigImgUrls;
    }

    public String[] getSmallThumbImgUrls() {
        return mSmallThumbImgUrls;
    }

    public String[] getMiddleThumbImgUrls() {
        return mMiddleThumbImgUrls;
    }

    public String[] getBigThumbImgUrls() {
        return mBigThumbImgUrls;
    }

    /**
     * 从每个逗号分割的图片地址串中按索引取出一个地址，并加上前缀路径
     *
     * @param imgUrls 每项为逗号分割的多个图片地址
     * @param index 要取出的地址的索引
     * @return String[] 图片地址
     */
    private String[] toUrls(String[] imgUrls, int index) {
        // Null input yields null rather than an empty array.
        if (imgUrls == null || "".equals(imgUrls)) {
            return null;
        }
        String[] ss = new String[imgUrls.length];
        for (int i = 0; i < imgUrls.length; i++) {
            // Example: the entry "a.png,b.png" yields the prefix plus "a.png" for index 0 and the
            // prefix plus "b.png" for index 1; an entry with fewer than index + 1 parts throws
            // ArrayIndexOutOfBoundsException.
            String[] array = imgUrls[i].split(",");
            ss[i] = "http://thumbs.example" + array[index];
        }
        return ss;
    }

    public boolean isSecurity() {
        // Only virusKind 3 returns false; every other value, including the default 0, returns
        // true.
        if (virusKind == 3)
            return false;
        else
            return true;
    }

    public String getMarketName() {
        return marketName;
    }

    /**
     * Returns the same field as getMarketName.
     */
    public String getMarkNameByStr() {
        return marketName;
    }

    /**
     * Classifies the app from two comma-wrapped code lists and stores the chosen resource string
     * in adType before returning it. Checks run in order: either list null gives havenot_ad; code
     * 1 in either list gives have_danger_ad; codes 2 or 3 in either list, or 4 in the popup list
     * only, give have_normal_ad; anything else gives havenot_ad. Codes are matched as ",n,", so a
     * list must carry a comma before and after each code: ",1," matches, but "1" or "1,2" does
     * not.
     */
    public String getAdType(Context mContext) {

        ResUtil mResUtil = ResUtil.getInstance(mContext);

        if ((adActionTypes == null) || (adPopupTypes == null)) {
            adType = mResUtil.getString("havenot_ad");
        }

        else if ((adActionTypes.indexOf(",1,") != -1)
                || (adPopupTypes.indexOf(",1,") != -1)) {
            adType = mResUtil.getString("have_danger_ad");
        }

        else if ((adActionTypes.indexOf(",2,") != -1)
                || (adActionTypes.indexOf(",3,") != -1)
                || (adPopupTypes.indexOf(",2,") != -1)
                || (adPopupTypes.indexOf(",3,") != -1)
                || (adPopupTypes.indexOf(",4,") != -1)) {
            adType = mResUtil.getString("have_normal_ad");
        }

        else {
            adType = mResUtil.getString("havenot_ad");
        }
        return adType;
    }

    public boolean isOfficial() {
        // True only when both hashes are non-null and equal as strings (case-sensitive); a missing
        // hash on either side gives false.
        return ((signatureSha1 != null) && (officialSigSha1 != null) && (signatureSha1
                .equals(officialSigSha1))) ? true : false;
    }

    public List<byte[]> getStrImageUrlsByte() {
        return strImageUrlsByte;
    }

    public void setStrImageUrlsByte(List<byte[]> strImageUrlsByte) {
        this.strImageUrlsByte = strImageUrlsByte;
    }

    public int getSubCatalog() {
        return subCatalog;
    }

    public void setSubCatalog(int subCatalog) {
        this.subCatalog = subCatalog;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getLogoThUrls() {
        return logoThUrls;
    }

    public void setLogoThUrls(String logoThUrls) {
        this.logoThUrls = logoThUrls;
    }

    public int getmMarketAppId() {
        return mMarketAppId;
    }

    public void setmMarketAppId(int mMarketAppId) {
        this.mMarketAppId = mMarketAppId;
    }
}
