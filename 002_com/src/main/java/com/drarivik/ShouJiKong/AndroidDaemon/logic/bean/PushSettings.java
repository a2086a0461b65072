/*
 * Holds push settings: whether location upload is on, whether pushes are allowed over GPRS, and
 * three integer values for single-app push, super-app upgrade and app-list upgrade. PushMessage
 * creates one for type 10302 and calls a setter only for each key present, so absent keys keep the
 * field defaults shown here.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.bean;

public final class PushSettings {
  private boolean isUploadLocation = true; // 是否上传地址信息
  private boolean isGPRSStartPush = false; // 是否允许在GPRS网络下推给手机消息

  /**
   * All three integer settings start at 0 until a notice sets them.
   */
  private int pushSingleAppPCA = 0;
  private int upgradeSuperAppPCA = 0;
  private int upgradeAppListPCA = 0;

  public boolean isUploadLocation() {
    return isUploadLocation;
  }

  public void setUploadLocation(boolean isUploadLocation) {
    this.isUploadLocation = isUploadLocation;
  }

  public boolean isGprsStartPush() {
    return isGPRSStartPush;
  }

  public void setGprsStartPush(boolean isGPRSStartPush) {
    this.isGPRSStartPush = isGPRSStartPush;
  }

  public int getPushSingleAppPca() {
    return pushSingleAppPCA;
  }

  public void setPushSingleAppPca(int pushSingleAppPca) {
    this.pushSingleAppPCA = pushSingleAppPca;
  }

  public int getUpgradeSuperAppPca() {
    return upgradeSuperAppPCA;
  }

  public void setUpgradeSuperAppPca(int upgradeSuperAppPca) {
    this.upgradeSuperAppPCA = upgradeSuperAppPca;
  }

  public int getUpgradeAppListPca() {
    return upgradeAppListPCA;
  }

  public void setUpgradeAppListPca(int upgradeAppListPca) {
    this.upgradeAppListPCA = upgradeAppListPca;
  }

}
