/*
 * Receives messages posted through ActivityNavigator, with their original what restored.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui;

import android.os.Message;

public interface MessageCallback {
    public void onMessage(Message msg);
}
