/*
 * Declares read and write accessors for an application record. The record covers identity (package
 * name, version, version code, market and app ids), download, detail and page links, and sizes. It
 * also covers signature hashes, security and advertising indicators, image URL arrays and catalog
 * data. Only signatures are declared, so how each value is stored, and whether a getter and a
 * setter share one field, is left to the implementing class.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.bean;

import android.content.Context;

public interface IAppBean {

    public String getPkname();

    public String getVersion();

    public int getVersionCode();

    public String getName();

    public String getLogoUrl();

    public int getmMarketAppId();

    public String getDownloadUrl();

    public String getDetailUrl();

    public int getDownloadRankInt();

    public String getOfficeHomepage();

    public String getUpdateInfo();

    /**
     * Size is read two ways: getSize returns a double while getsizeInt returns an int. The only
     * size setter declared below takes an int, so the implementation decides how both getters
     * relate to that single input.
     */
    public double getSize();

    public int getsizeInt();

    public String getLogoThUrls();

    public String getOfficialSigSha1();

    public String getSignatureSha1();

    public int getMinsdkversion();

    public String getMarketName();

    public boolean isSecurity();

    public int getVirusKind();

    public int getVirusBehaviors();

    public String getPageUrl();

    public String getDescription();

    public String getShortDesc();

    public String getLastUpdateTime();


    public boolean isOfficial();

    public int getAdRisk();

    public String getAdActionTypes();

    public String getAdPopupTypes();

    public String getPublisherShortName();

    public String[] getSmallImgUrls();

    public String[] getMiddleImgUrls();

    public String[] getBigImgUrls();

    public String[] getStrImageUrls();

    /**
     * The three thumbnail-array getters have no matching setters in this interface. The plain
     * small, middle and big image arrays and the string image array do have setters.
     */
    public String[] getSmallThumbImgUrls();

    public String[] getMiddleThumbImgUrls();

    public String[] getBigThumbImgUrls();

    public String getLogo1url();

    /**
     * Unlike every other getter here, this one needs an Android Context argument, so a caller must
     * have a Context at hand to read the ad type.
     */
    public String getAdType(Context context);

    public String getmAppKindId();

    public String getmSubCatalogName();

    public int getSubCatalog();

    public String getOsversion();


    public String getMarkNameByStr();


    /* 设置字段 **/

    public void setPkname(String pkname);

    public void setVersion(String version);

    public void setVersionCode(int versionCode);

    public void setName(String name);

    public void setLogoUrl(String logo_url);

    public void setmMarketAppId(int marketAppId);

    public void setDownloadUrl(String downloadUrl);

    public void setDetailUrl(String detailUrl);

    public void setOfficeHomepage(String mOfficeHomepage);

    public void setUpdateInfo(String mUpdateInfo);

    /**
     * Takes an int although getSize returns a double and getsizeInt an int; see the size getters
     * above.
     */
    public void setSize(int size);

    public void setLogoThUrls(String mLogoThUrls);

    public void setOfficialSigSha1(String mOfficialSigSha1);

    public void setSignatureSha1(String mSignatureSha1);

    public void setMinsdkversion(int minsdkversion);

    public void setMarketName(String marketName);

    public void setVirusKind(int mVirusKind);

    public void setVirusBehaviors(int virusBehaviors);

    public void setPageUrl(String mPageUrl);

    public void setDescription(String mDescription);

    public void setShortDesc(String mShortDesc);

    public void setLastUpdateTime(String mLastUpdateTime);


    public void setAdRisk(int adRisk);

    public void setAdActionTypes(String actionTypes);

    public void setAdPopupTypes(String popupTypes);

    public void setPublisherShortName(String name);

    public void setSmallImgUrls(String[] smallImgUrls);

    public void setMiddleImgUrls(String[] middleImgUrls);

    public void setBigImgUrls(String[] bigImgUrls);

    public void setStrImageUrls(String[] strImageUrls);

    public void setLogo1url(String logo1url);

    public void setmAppKindId(String appKindId);

    public void setmSubCatalogName(String subName);

    public void setSubCatalog(int catalog);

    public void setOsversion(String osversion);

    /**
     * The app id has its own getter and setter, separate from getmMarketAppId and setmMarketAppId;
     * nothing in this interface ties the two ids together.
     */
    public void setAppId(int id);

    public int getAppId();

    /**
     * The matching getter, getDownloadRankInt, is declared with the other getters above.
     */
    public void setDownloadRankInt(int download_rank);

}
