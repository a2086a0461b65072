/*
 * Contract for asking whether the home screen already has an app's shortcut.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import android.content.Context;

public interface ShortcutChecker {
    public boolean isShortcutExists(final Context context, final String appName);
}
