/*
 * Public record of a task's url, path, progress and md5, with state starting at -1.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.bean;

public final class TaskRecord {
  public String url;
  public String path;
  public int state = -1;
  public int progress;
  public String md5;
}
