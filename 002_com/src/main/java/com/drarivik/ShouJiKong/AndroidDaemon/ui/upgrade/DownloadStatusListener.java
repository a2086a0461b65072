/*
 * Callback that receives the previous and the new download status on each change.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.upgrade;

public abstract interface DownloadStatusListener
{
  public abstract void onStatusChanged(AppUpgradeManager.DownLoadStatue oldStatus, AppUpgradeManager.DownLoadStatue newStatus);
}
