/*
 * Lazily allocated list of AppListItem entries. The backing list stays null until add or getList
 * runs, and size and getFirstValue treat that null as empty.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.bean;

import java.util.ArrayList;

public final class PushMessageList {
  private ArrayList<AppListItem> items = null;

  public PushMessageList() {}

  public int size() {
    if (items != null) {
      return items.size();
    }

    return 0;
  }

  /**
   * Returns null both when the list is empty and when its first entry is null.
   */
  public String getFirstValue() {
    if (size() > 0) {
      AppListItem item = items.get(0);
      if (item != null) {
        return item.getValue();
      }
    }

    return null;
  }

  public void add(AppListItem item) {
    if (items == null) {
      items = new ArrayList<AppListItem>();
    }

    items.add(item);
  }

  /**
   * Allocates on demand, so the returned list is never null, and items a caller adds to it are
   * counted by size.
   */
  public ArrayList<AppListItem> getList() {
    if (items == null) {
      items = new ArrayList<AppListItem>();
    }

    return items;
  }
}
