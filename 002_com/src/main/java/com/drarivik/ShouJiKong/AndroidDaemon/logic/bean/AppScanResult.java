/*
 * Mutable record describing one app from a scan result: identity (id, package name, name, market),
 * version data, download and logo URLs, signature digests, sizes and patch details. It implements
 * IScanAppResult, mapping that interface's id accessors onto appId and its MD5 and market-id
 * accessors onto fromMd5 and marketAppId. toString renders a subset of the fields as
 * comma-separated key=value text.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.bean;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.bean.IScanAppResult;

public final class AppScanResult implements IScanAppResult {

  private int appId;
  private String name;
  private String version;
  private String downloadUrl;
  private String logoUrl;
  private String lastUpdateTime;
  private String updateInfo;
  private String pkname;
  private String signatureSha1;
  /**
   * Starts as an empty string rather than null, so getOfficialSigSha1 returns "" until a value is
   * set.
   */
  private String officialSigSha1 = "";
  private int size;
  private int oldSize;
  private String marketName;
  /**
   * Stored as a short, so a caller holding an int catalog value must narrow it before calling
   * setCatalog.
   */
  private short catalog;
  private long versionCode;
  /**
   * Like officialSigSha1, this defaults to an empty string, so getFromMD5 returns "" rather than
   * null unless null is set explicitly.
   */
  private String fromMd5 = "";
  private int count;
  private int downloadRank;
  private int pathStatus;
  private short minsdkversion;
  private String patchLoadUrl;
  private int patchSize;
  /**
   * patchSize and maxPatchSize are independent fields; nothing in this class keeps one within the
   * other.
   */
  private int maxPatchSize;
  private int marketAppId;
  private String shortDescription;

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public short getCatalog() {
    return catalog;
  }

  public void setCatalog(short catalog) {
    this.catalog = catalog;
  }

  public int getSize() {
    return size;
  }

  public void setSize(int size) {
    this.size = size;
  }

  public int getPatchSize() {
    return patchSize;
  }

  public void setPatchSize(int patchSize) {
    this.patchSize = patchSize;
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
    return updateInfo;
  }

  public void setUpdateInfo(String updateInfo) {
    this.updateInfo = updateInfo;
  }

  public short getMinsdkversion() {
    return minsdkversion;
  }

  public void setMinsdkversion(short minsdkversion) {
    this.minsdkversion = minsdkversion;
  }

  @Override
  public long getVersionCode() {
    return versionCode;
  }

  @Override
  public void setVersionCode(long versionCode) {
    this.versionCode = versionCode;
  }

  public String getPkname() {
    return pkname;
  }

  public void setPkname(String pkname) {
    this.pkname = pkname;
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

  public int getPathStatus() {
    return pathStatus;
  }

  public void setPathStatus(int pathStatus) {
    this.pathStatus = pathStatus;
  }

  public String getMarketName() {
    return marketName;
  }

  public void setMarketName(String marketName) {
    this.marketName = marketName;
  }

  /**
   * The interface's id is stored in appId; there is no separate id field.
   */
  @Override
  public int getId() {
    return appId;
  }

  @Override
  public void setId(int id) {
    appId = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getLastUpdateTime() {
    return lastUpdateTime;
  }

  public void setLastUpdateTime(String lastUpdateTime) {
    this.lastUpdateTime = lastUpdateTime;
  }


  public String getPatchLoadUrl() {
    return patchLoadUrl;
  }

  public void setPatchLoadUrl(String patchLoadUrl) {
    this.patchLoadUrl = patchLoadUrl;
  }


  @Override
  public int getOldSize() {
   return oldSize;
  }

  @Override
  public void setOldSize(int oldSize) {
    this.oldSize = oldSize;
  }

  @Override
  public String getFromMD5() {
    return fromMd5;
  }

  /**
   * Stores the argument in fromMd5; only the casing of the accessor name differs from the field.
   */
  @Override
  public void setFromMD5(String MD5) {
    this.fromMd5 = MD5;
  }

  @Override
  public int getMaxPatchSize() {
    return maxPatchSize;
  }

  @Override
  public void setMaxPatchSize(int maxPatchSize) {
    this.maxPatchSize = maxPatchSize;
  }

  /**
   * Returns marketAppId under the accessor name that IScanAppResult declares, since this method
   * overrides it.
   */
  @Override
  public int getmMarketAppId() {
    return marketAppId;
  }

  @Override
  public void setmMarketAppId(int marketAppId) {
    this.marketAppId = marketAppId;
  }

  public int getDownloadRank() {
    return downloadRank;
  }

  public void setDownloadRank(int downloadRank) {
    this.downloadRank = downloadRank;
  }

   public void setCount(int count) {
    this.count = count;
  }

  @Override
  public void setShortDescription(String shortDescription) {
    this.shortDescription = shortDescription;
  }

  @Override
  public String getShortDescription() {
    return shortDescription;
  }

  /**
   * Emits name, id, version, downloadUrl, lastUpdateTime, pkname, both signatures, size, oldSize,
   * marketName, fromMD5, versionCode, updateInfo and minsdkversion, comma-separated with none
   * after the last; a null string prints as "null", e.g.
   * name=Foo,id=3,version=null,...,minsdkversion=9. Logo URL, patch fields, catalog, counts and
   * the short description are left out.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("name=").append(name).append(",");
    sb.append("id=").append(appId).append(",");
    sb.append("version=").append(version).append(",");
    sb.append("downloadUrl=").append(downloadUrl).append(",");
    sb.append("lastUpdateTime=").append(lastUpdateTime).append(",");
    sb.append("pkname=").append(pkname).append(",");
    sb.append("signatureSha1=").append(signatureSha1).append(",");
    sb.append("officialSigSha1=").append(officialSigSha1).append(",");
    sb.append("size=").append(size).append(",");
    sb.append("oldSize=").append(oldSize).append(",");
    sb.append("marketName=").append(marketName).append(",");
    sb.append("fromMD5=").append(fromMd5).append(",");
    sb.append("versionCode=").append(versionCode).append(",");
    sb.append("updateInfo=").append(updateInfo).append(",");
    sb.append("minsdkversion=").append(minsdkversion);
    return sb.toString();
  }

}
