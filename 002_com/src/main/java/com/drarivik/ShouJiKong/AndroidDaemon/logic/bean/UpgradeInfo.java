/*
 * Carries an app upgrade's version code, name, package URL, crc and force flag, plus text fields
 * for a pop-up, and converts the core fields to and from an Android Bundle. toBundle writes the
 * same keys the Bundle constructor reads, so a round trip keeps versionCode, versionName, apkUrl,
 * crc, upForce and the pop text. The other pop fields and status are not carried.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.bean;

import android.os.Bundle;

public final class UpgradeInfo {
  private int versionCode;
  private String apkUrl;
  private String versionName;
  private String crc;
  private int upForce;

  public UpgradeInfo() {}

  /**
   * A null bundle leaves every field at its default. Bundle.getInt returns 0 for a missing key and
   * getString returns null, so an empty bundle gives versionCode 0 and upForce 0. displayText is
   * copied from the pop text, so after a round trip it equals what setPopText last stored, not any
   * earlier setDisplayText value.
   */
  public UpgradeInfo(Bundle data) {
    if (data != null) {
      versionCode = data.getInt("versionCode");
      versionName = data.getString("versionName");
      apkUrl = data.getString("apkUrl");
      crc = data.getString("crc");
      upForce = data.getInt("upForce");
      popText = data.getString("bPopText");
      displayText = popText;
    }
  }

  /**
   * Builds a bundle from this upgrade info.
   */
  public Bundle toBundle() {
    // bPopText is written only when non-null. Reading a missing key with getString also yields
    // null, so skipping it does not change what the constructor rebuilds.
    Bundle data = new Bundle();
    data.putInt("versionCode", versionCode);
    data.putString("versionName", versionName);
    data.putString("apkUrl", apkUrl);
    data.putString("crc", crc);
    data.putInt("upForce", upForce);
    // pop text
    if (popText != null) {
      data.putString("bPopText", popText);
    }

    return data;
  }

  /**
   * 获取升级包下载url. @return
   */
  public String getApkUrl() {
    return apkUrl;
  }

  public void setApkUrl(String apkUrl) {
    this.apkUrl = apkUrl;
  }

  public String getVersionName() {
    return versionName;
  }

  public void setVersionName(String versionName) {
    this.versionName = versionName;
  }

  public int getVersionCode() {
    return versionCode;
  }

  public void setVersionCode(int versionCode) {
    this.versionCode = versionCode;
  }

  public String getCrc() {
    return crc;
  }

  public void setCrc(String crc) {
    this.crc = crc;
  }

  public int getUpForce() {
    return upForce;
  }

  public void setUpForce(int upForce) {
    this.upForce = upForce;
  }

  /*
   * pop模块
   */
  private int status = 0;

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  /**
   * All pop fields start null and popEnabled starts false; of these, only popText travels through
   * the bundle.
   */
  private String popTitle = null;
  private String popContent = null;
  private String popText = null;
  private String popExtra = null;
  private String popDetail = null;
  private String displayText = null;
  private String popLabel = null;
  private String popLink = null;
  private String popFooter = null;
  private String popHeader = null;
  private boolean popEnabled = false;

  public String getPopTitle() {
    return popTitle;
  }

  public void setPopTitle(String popTitle) {
    this.popTitle = popTitle;
  }

  public String getPopContent() {
    return popContent;
  }

  public void setPopContent(String popContent) {
    this.popContent = popContent;
  }


  public void setPopText(String text) {
    this.popText = text;
  }

  public String getPopDetail() {
    return popDetail;
  }

  /**
   * Stores the value that getPopDetail returns.
   */
  public void setPopDetailSource(String detail) {
    this.popDetail = detail;
  }

  public String getDisplayText() {
    return displayText;
  }

  /**
   * Overrides the text the constructor copied from the pop text, without touching popText itself.
   */
  public void setDisplayText(String displayText) {
    this.displayText = displayText;
  }

  public void setPopLabel(String label) {
    this.popLabel = label;
  }

  public void setPopLink(String link) {
    this.popLink = link;
  }

  public String getPopFooter() {
    return popFooter;
  }

  public void setPopFooter(String popFooter) {
    this.popFooter = popFooter;
  }

  public String getPopHeader() {
    return popHeader;
  }

  public void setPopHeader(String popHeader) {
    this.popHeader = popHeader;
  }

}
