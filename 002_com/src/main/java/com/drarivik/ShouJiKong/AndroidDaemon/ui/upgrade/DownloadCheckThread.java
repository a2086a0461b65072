/*
 * Downloads an upgrade package on a background thread for AppUpgradeManager. It first posts
 * notification creation through ActivityNavigator, then calls downloadApk up to three times with
 * 100 ms pauses between attempts. A result counts only when a path comes back and the hex form of
 * fileCrc equals the upgrade info's CRC; that sets DOWNED, and a third failure sets NONE. In
 * either case onDownloadFinished is posted last.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.upgrade;

import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;

final class DownloadCheckThread extends Thread {
  final AppUpgradeManager manager;
  private String packageName = null;

  public DownloadCheckThread(AppUpgradeManager manager, String packageName) {
    this.manager = manager;
    this.packageName = packageName;
  }

  @Override
  public final void run() {
    ActivityNavigator.getInstance().post(new Runnable()
    {
      @Override
      public final void run()
      {
        manager.createNotification();
      }
    });
    String newPath = null;
    // Up to three attempts; the file counts as downloaded only when its CRC matches the upgrade info
    for (int i = 0; i < 3; i++) {
      newPath = manager.downloadApk(packageName);

      if ((newPath != null) && (manager.upgradeInfo != null) && 
        (Long.toHexString(manager.fileCrc).equals(manager.upgradeInfo.getCrc()))) {
        manager.setDownloadStatus(AppUpgradeManager.DownLoadStatue.DOWNED);
        break;
      }if (i != 2)
        try {
          Thread.sleep(100L);
        }
        catch (Exception ex) {
        }
      else
        manager.setDownloadStatus(AppUpgradeManager.DownLoadStatue.NONE);
    }
    final String finalNewPath = newPath;
    ActivityNavigator.getInstance().post(new Runnable()
    {
      @Override
      public final void run()
      {
        manager.onDownloadFinished();
      }
    });
  }
}
