/*
 * Picks the ShortcutChecker for the current home-screen package: each package listed here gets its
 * own checker with a fixed authority or URI, and any other value falls back to a
 * ProviderLauncherChecker that finds the authority itself.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import android.text.TextUtils;

public final class LauncherCheckerFactory {
    public static ShortcutChecker forLauncher(final String launcherPackage) {
        if (!TextUtils.isEmpty(launcherPackage)) {
            if ("com.baidu.launcher".equals(launcherPackage)) {
                return new BaiduLauncherChecker();
            } else if ("com.qihoo360.launcher".equals(launcherPackage)) {
                return new Qihoo360LauncherInfo();
            } else if ("com.nd.android.pandahome2".equals(launcherPackage)) {
                return new PandaLauncherChecker();
            } else if ("com.fede.launcher".equals(launcherPackage)) {
                return new FedeLauncherChecker();
            } else if ("telecom.mdesk".equals(launcherPackage)) {
                return new MdeskLauncherInfo();
            } else if ("com.tsf.shell".equals(launcherPackage)) {
                return new TsfShellLauncherInfo();
            } else if ("com.tencent.qlauncher".equals(launcherPackage)) {
                return new QLauncherChecker();
            } else if ("com.tencent.launcher".equals(launcherPackage)) {
                return new TencentLauncherInfo();
            }
        }
        // Reached for unknown packages and for null or empty input; with an empty package the
        // fallback's isShortcutExists returns false without querying anything.
        return new ProviderLauncherChecker(launcherPackage);
    }
}
