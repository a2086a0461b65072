package com.drarivik.ShouJiKong.AndroidDaemon.logic.bean;

import android.content.Context;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.bean.IAppBean;

import java.io.Serializable;
import java.util.ArrayList;

public class AppBean implements IAppBean, Serializable {
    private String marketName;
    private String subCatalogName;
    private String appKindId;
    private String adType;
    private String tag;

    @Override
    public String getmSubCatalogName() {
        return subCatalogName;
    }

    @Override
    public void setmSubCatalogName(String mSubCatalogName) {
        this.subCatalogName = mSubCatalogName;
    }

    @Override
    public String getmAppKindId() {
        return appKindId;
    }

    @Override
    public void setmAppKindId(String appKindId) {
        this.appKindId = appKindId;
    }

    private String pkname;
    private String version;
    private String downloadUrl;
    private String logoUrl;
    /**
     * Stored in bytes; getSize converts to megabytes.
     */
    private int size; // 单位为B

    private String description;
    private String updateInfo;
    private String[] smallImgUrls; // 小图的URL
    private String[] middleImgUrls; // 中图的URL
    private String[] bigImgUrls; // 大图的URL

    private String[] smallThumbImgUrls; // 小图缩略图的URL
    private String[] middleThumbImgUrls; // 中图缩略图的URL
    private String[] bigThumbImgUrls; // 大图缩略图的URL
    private String logoThUrls;

    private int virusKind;
    private int virusBehaviors;

    private String name;
    private String logo1Url;
    private String publisherShortName;
    private int appId;

    private String osversion;
    private int minsdkversion;
    private int adRisk;
    private String lastUpdateTime;
    private String detailUrl;
    private int downloadRankInt;

    private String adActionTypes; // 广告的调用类型
    private String adPopupTypes; // 广告的弹出类型

    private String[] strImageUrls;
    private String pageUrl; // 软件详情跳转网址
    private String shortDesc; // 简短的描述
    private String officeHomepage; // 官方网站
    private String signatureSha1; // 包签名sha1
    private String officialSigSha1; // 官方包签名sha1

    private int subCatalog;

    private int versionCode;
    private int mMarketAppId;
    @Override
    public int getmMarketAppId() {
        return mMarketAppId;
    }

    @Override
    public void setmMarketAppId(int mMarketAppId) {
        this.mMarketAppId = mMarketAppId;
    }

    public final String getTag() {
        return tag;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    private ArrayList<ListAppBean> children = new ArrayList<ListAppBean>();

    public AppBean() {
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
    public String getVersion() {
        return version != null ? version : "";
    }

    @Override
    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public void setMarketName(String marketName) {
        this.marketName = marketName;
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

    @Override
    public String getUpdateInfo() {
        return updateInfo != null ? updateInfo : "";
    }

    @Override
    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    @Override
    public String getPublisherShortName() {
        return publisherShortName != null ? publisherShortName : "";
    }

    @Override
    public void setPublisherShortName(String publisherShortName) {
        this.publisherShortName = publisherShortName;
    }

    @Override
    public int getMinsdkversion() {
        return minsdkversion;
    }

    @Override
    public void setMinsdkversion(int minsdkversion) {
        this.minsdkversion = minsdkversion;
    }

    @Override
    public String getOsversion() {
        return osversion != null ? osversion : "";
    }

    @Override
    public void setOsversion(String osversion) {
        this.osversion = osversion;
    }

    @Override
    public String getLastUpdateTime() {
        // Keeps the text before the first space. A value containing no space makes indexOf return
        // -1, and substring then throws StringIndexOutOfBoundsException.
        return lastUpdateTime != null ? lastUpdateTime.substring(0, lastUpdateTime.indexOf(" ")) : "";
    }

    @Override
    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    @Override
    public String getDetailUrl() {
        return detailUrl;
    }

    @Override
    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    @Override
    public void setDownloadRankInt(int downloadRankInt) {
        this.downloadRankInt = downloadRankInt;
    }

    @Override
    public int getDownloadRankInt() {
        return this.downloadRankInt;
    }

    @Override
    public String[] getStrImageUrls() {
        return this.strImageUrls;
    }

    @Override
    public void setStrImageUrls(String[] strImageUrls) {
        this.strImageUrls = strImageUrls;
    }

    @Override
    public String getPageUrl() {
        return pageUrl;
    }

    @Override
    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    @Override
    public String getShortDesc() {
        return shortDesc;
    }

    @Override
    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    @Override
    public String getOfficeHomepage() {
        return officeHomepage;
    }

    @Override
    public void setOfficeHomepage(String officeHomepage) {
        this.officeHomepage = officeHomepage;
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
    public String getAdActionTypes() {
        return adActionTypes;
    }

    @Override
    public void setAdActionTypes(String adActionType) {
        this.adActionTypes = adActionType;
    }

    @Override
    public String getAdPopupTypes() {
        return this.adPopupTypes;
    }

    @Override
    public void setAdPopupTypes(String adPopupType) {
        this.adPopupTypes = adPopupType;
    }

    @Override
    public int getAdRisk() {
        return adRisk;
    }

    @Override
    public void setAdRisk(int adRisk) {
        this.adRisk = adRisk;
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
    public int getVirusBehaviors() {
        return virusBehaviors;
    }

    @Override
    public void setVirusBehaviors(int virusBehaviors) {
        this.virusBehaviors = virusBehaviors;
    }

    @Override
    public int getAppId() {
        return appId;
    }

    @Override
    public void setAppId(int appId) {
        this.appId = appId;
    }

    @Override
    public String getLogo1url() {
        return logo1Url;
    }

    @Override
    public void setLogo1url(String logo1url) {
        logo1Url = logo1url;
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
    public String getDescription() {
        return description != null ? description : "";
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Megabytes rounded to one decimal. For example, 1,572,864 B is 1.5 MB. Any size that rounds
     * to 0, including 0 or a negative value, is reported as 0.1.
     */
    @Override
    public double getSize() {
        double sizeMB = 0;
        if (this.size > 0) {
            sizeMB = Math.round(this.size / 1024.0 / 1024.0 * 10) / 10.0;
        }
        return (sizeMB > 0) ? sizeMB : 0.1;
    }

    @Override
    public int getsizeInt() {
        return size;
    }

    @Override
    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public String[] getSmallImgUrls() {
        return smallImgUrls;
    }

    /**
     * Each incoming item holds the full and thumbnail paths separated by a comma, so a single
     * array fills both the full-size and thumbnail fields.
     */
    @Override
    public void setSmallImgUrls(String[] smallImgUrls) {
        this.smallImgUrls = getThumbUrl(smallImgUrls, 0);
        this.smallThumbImgUrls = getThumbUrl(smallImgUrls, 1);
    }

    @Override
    public void setMiddleImgUrls(String[] middleImgUrls) {
        this.middleImgUrls = getThumbUrl(middleImgUrls, 0);
        this.middleThumbImgUrls = getThumbUrl(middleImgUrls, 1);
    }

    @Override
    public void setBigImgUrls(String[] bigImgUrls) {
        this.bigImgUrls = getThumbUrl(bigImgUrls, 0);
        this.bigThumbImgUrls = getThumbUrl(bigImgUrls, 1);
    }

    /**
     * 得到中图的URL
     *
     * @return 中图的URL
     */
    @Override
    public String[] getMiddleImgUrls() {
        return middleImgUrls;
    }

    /**
     * 得到大图的URL
     *
     * @return 大图的URL
     */
    @Override
    public String[] getBigImgUrls() {
        return bigImgUrls;
    }

    /**
     * 取得小图缩略图的URL
     *
     * @return 小图缩略图的URL
     */
    @Override
    public String[] getSmallThumbImgUrls() {
        return smallThumbImgUrls;
    }

    /**
     * 得到中图缩略图的URL
     *
     * @return 中图缩略图的URL
     */
    @Override
    public String[] getMiddleThumbImgUrls() {
        return middleThumbImgUrls;
    }

    /**
     * 得到大图缩略图的URL
     *
     * @return 大图缩略图的URL
     */
    @Override
    public String[] getBigThumbImgUrls() {
        return bigThumbImgUrls;
    }

    /**
     *
     * 方法简要 :从原始服务器URL中得到缩略图URL
     *
     * @param urls  图片服务器返回的原始的URL，每项为逗号分隔的原图与缩略图路径
     * @param type  0：原图 1：缩略图
     *
     * @return 运行结果，这里上面的原始URL进行转换后的URL
     */
    private static String[] getThumbUrl(String[] urls, int type) {
        // Type 0 takes the part before the comma and type 1 the part after it, then prefixes the
        // thumbnail host. An item with no comma makes type 1 throw ArrayIndexOutOfBoundsException.
        String[] des;

        // The comparison with "" is between an array and a string, so it is always unequal; only
        // null input yields null. An empty array gives an empty array.
        if (urls != null && !"".equals(urls)) {
            des = new String[urls.length];
            for (int i = 0; i < urls.length; i++) {
                String newUrl = urls[i].split(",")[type];
                newUrl = "http://thumbs.appstore.example" + newUrl;
                des[i] = newUrl;
            }
        } else {
            des = null;
        }
        return des;
    }

    @Override
    public boolean isSecurity() {
        // Only virusKind 3 counts as insecure; every other value, including the default 0, is
        // treated as secure.
        return this.virusKind != 3;
    }

    @Override
    public String getMarketName() {
        return marketName;
    }

    @Override
    public String getMarkNameByStr() {
        return marketName;
    }

    /**
     * 方法简要 :获取广告的类型 ，广告类型与adRisk是不同的概念
     */
    @Override
    public String getAdType(Context context) {
        if (adActionTypes == null || adPopupTypes == null) {
            adType = context.getString(R.string.ad_type_none);
        } else if (adActionTypes.indexOf(",1,") != -1 || adPopupTypes.indexOf(",1,") != -1) {
            adType = context.getString(R.string.ad_type_notification);
        } else if (adActionTypes.indexOf(",2,") != -1 || adActionTypes.indexOf(",3,") != -1
                || adPopupTypes.indexOf(",2,") != -1 || adPopupTypes.indexOf(",3,") != -1
                || adPopupTypes.indexOf(",4,") != -1) {
            adType = context.getString(R.string.ad_type_other);
        } else {
            adType = context.getString(R.string.ad_type_none);
        }
        return adType;
    }

    /**
     * 方法简要 :是否为官方软件
     */
    @Override
    public boolean isOfficial() {
        return this.signatureSha1 != null && this.officialSigSha1 != null
                && signatureSha1.equals(officialSigSha1);
    }

    @Override
    public int getSubCatalog() {
        return subCatalog;
    }

    @Override
    public void setSubCatalog(int subCatalog) {
        this.subCatalog = subCatalog;
    }

    public final ArrayList<ListAppBean> getChildren() {
        return children;
    }

    public final void setChildren(ArrayList<ListAppBean> children) {
        this.children = children;
    }

    @Override
    public int getVersionCode() {
        return versionCode;
    }

    @Override
    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public String getLogoThUrls() {
        return logoThUrls;
    }

    @Override
    public void setLogoThUrls(String logoThUrls) {
        this.logoThUrls = logoThUrls;
    }
}
