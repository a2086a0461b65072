/*
 * Uses a fixed provider authority and a fixed favorites URI with an extra path segment and no
 * notify parameter; buildFavoritesUri ignores the authority it is given.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import android.content.Context;
import android.net.Uri;

final class PandaLauncherChecker extends ProviderLauncherChecker {

    public PandaLauncherChecker() {
        super("com.nd.android.pandahome2");
    }

    @Override
    protected final String findAuthority(final Context context, final String launcherPackage) {
        return "com.nd.android.launcher2.settings";
    }

    @Override
    protected final Uri buildFavoritesUri(String authority) {
        return Uri.parse("content://com.nd.android.launcher2.settings/com.nd.hilauncherdev/favorites");
    }
}
