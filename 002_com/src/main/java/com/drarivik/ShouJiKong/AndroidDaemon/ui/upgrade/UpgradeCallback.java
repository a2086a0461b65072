/*
 * Listener that receives the count passed to AppUpgradeHelper.notifyCallback.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.upgrade;

public interface UpgradeCallback {
    void onStateChanged(int obj);
}
