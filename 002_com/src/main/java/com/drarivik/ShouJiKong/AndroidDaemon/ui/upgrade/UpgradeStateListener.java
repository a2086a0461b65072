/*
 * Callback that receives a single boolean when a watched state turns on or off.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.upgrade;

public abstract interface UpgradeStateListener
{
  public abstract void onStateChanged(boolean enabled);
}
