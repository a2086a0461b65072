/*
 * Pairs two mutable lists, selection items and app entries. Both start empty, and the setters
 * replace the list references rather than copying them, so callers and holder share the same
 * lists.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.bean;

import java.util.ArrayList;

public final class AppListHolder {
  private ArrayList<SelectItem> selectItems = new ArrayList<SelectItem>();
  private ArrayList<ListAppBean> appList = new ArrayList<ListAppBean>();

  public ArrayList<SelectItem> getSelectItems() {
    return selectItems;
  }

  public void setSelectItems(ArrayList<SelectItem> selectItems) {
    this.selectItems = selectItems;
  }

  public ArrayList<ListAppBean> getAppList() {
    return appList;
  }

  public void setAppList(ArrayList<ListAppBean> appList) {
    this.appList = appList;
  }

}
