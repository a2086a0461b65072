/*
 * Mutable entry pairing a package name and label with a selection flag, which starts false.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.bean;

public final class SelectItem {
  
  public String packageName;
  public String label;
  public boolean selected = false;

}
