/*
 * Action code and title of a delete push, assigned directly by PushMessage.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.bean;

public final class DeleteInfo {
  int action;
  String title;

  public int getAction() {
    return action;
  }

  public String getTitle() {
    return title;
  }
}
