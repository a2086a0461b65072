/*
 * Uses a fixed provider authority and queries the "item" table with notify=true instead of
 * "favorites", keeping the inherited title lookup.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import android.content.Context;
import android.net.Uri;

final class QLauncherChecker extends ProviderLauncherChecker {
    public QLauncherChecker() {
        super("com.tencent.qlauncher");
    }

    @Override
    protected final String findAuthority(final Context context, final String launcherPackage) {
        return "com.tencent.qlauncher.LauncherProvider";
    }

    @Override
    protected final Uri buildFavoritesUri(String authority) {
        return Uri.parse("content://" + authority + "/item?notify=true");
    }
}
