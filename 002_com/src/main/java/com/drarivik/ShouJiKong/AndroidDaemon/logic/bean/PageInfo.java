/*
 * Holds one page URL, assigned directly by the PushMessage constructor.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.bean;

public final class PageInfo {
  String pageUrl;

  public String getPageUrl() {
    return pageUrl;
  }
}
