/*
 * Reuses ProviderLauncherChecker's shortcut query with a fixed authority equal to the launcher
 * package, skipping the provider scan.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import android.content.Context;

final class BaiduLauncherChecker extends ProviderLauncherChecker {

    public BaiduLauncherChecker() {
        super("com.baidu.launcher");
    }

    @Override
    protected final String findAuthority(final Context context, final String launcherPackage) {
        return "com.baidu.launcher";
    }
}
