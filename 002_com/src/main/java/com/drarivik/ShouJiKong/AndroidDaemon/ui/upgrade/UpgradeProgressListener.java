/*
 * Callback that reports progress as a current count and a total.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.upgrade;

public abstract interface UpgradeProgressListener
{
  public abstract void onProgress(int current, int total);
}
