/*
 * Carries the app described by an app push. PushMessage.parseAppInfo assigns the package-private
 * fields directly, and the name goes through setAppName, which turns HTML markup into plain text.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.bean;

import android.text.Html;

public final class PushAppInfo {
  public boolean isOpenShow() {
    return isopenShow;
  }

  int appId;
  String pkname;
  String signatureSha1;
  String officialSigSha1;
  String appName;
  long versionCode;
  int catalogId;
  int size;
  String downloadUrl;
  short minsdkversion;
  int marketAppId;
  boolean isopenShow = false;

  public void setAppName(String appName) {
    // A null name is ignored, leaving any earlier name in place; otherwise Html.fromHtml strips
    // tags and decodes entities, so "A&amp;B" becomes "A&B".
    if (appName != null) {
      this.appName = Html.fromHtml(appName).toString();
    }
  }


  public String getPkname() {
    return pkname;
  }

  public String getSignatureSha1() {
    return signatureSha1;
  }

  public long getVersionCode() {
    return versionCode;
  }

  public int getCatalogId() {
    return catalogId;
  }

  public int getAppId() {
    return appId;
  }
}
