/*
 * Reuses ProviderLauncherChecker's shortcut query with a fixed authority, the package name plus
 * ".settings", instead of scanning the package's providers.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import android.content.Context;

final class FedeLauncherChecker extends ProviderLauncherChecker {

    public FedeLauncherChecker() {
        super("com.fede.launcher");
    }

    @Override
    protected final String findAuthority(final Context context, final String launcherPackage) {
        return "com.fede.launcher.settings";
    }
}
