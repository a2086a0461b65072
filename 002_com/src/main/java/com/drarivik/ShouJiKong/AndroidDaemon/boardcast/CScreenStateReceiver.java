/*
 * Takes wake locks when the screen turns off and releases them when it turns back on. Locks are
 * taken only while the daemon reports a connection of type 1 and the application context is set.
 * Any exception, including one from a null action, is logged and swallowed.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.boardcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drarivik.IMicroService.DaemonService;
import com.drarivik.IMicroService.util.WakeLockManager;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;

public class CScreenStateReceiver extends BroadcastReceiver {
  private static final String TAG = CScreenStateReceiver.class.getSimpleName();

  @Override
  public void onReceive(Context paramContext, Intent paramIntent) {
    try {
      String str = paramIntent.getAction();
      if (str.equals(Intent.ACTION_SCREEN_OFF)) {
        // If the connection check fails, screen-off acquires nothing, and the next screen-on still
        // calls releaseLocks.
        if ((DaemonService.isMConnected()) && (DaemonService.getConnectType() == 1)
            && (DaemonApplication.context != null))
          WakeLockManager.acquireLocks(DaemonApplication.context);
      } else if ((str.equals(Intent.ACTION_SCREEN_ON))
          && (DaemonApplication.context != null)) {
        WakeLockManager.releaseLocks(); // 释放资源函数
      }
    } catch (Exception localException) {
      Logger.logException(TAG, localException);
    }
  }

}
