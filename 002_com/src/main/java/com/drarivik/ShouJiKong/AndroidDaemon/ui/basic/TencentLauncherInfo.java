package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import android.content.Context;
import android.net.Uri;

/**
 * Launcher entry for com.tencent.launcher; both the authority and the favorites path differ from
 * the package-name pattern.
 */
final class TencentLauncherInfo extends ProviderLauncherChecker {
    public TencentLauncherInfo() {
        super("com.tencent.launcher");
    }

    @Override
    protected final String findAuthority(Context context, String launcherPackageName) {
        return "com.tencent.qlauncher.LauncherProvider.txlauncher";
    }
	@Override
    protected final Uri buildFavoritesUri(String auth) {
        // Uses the "item" path with notify=true instead of the base class's URI.
        return Uri.parse("content://" + auth + "/item?notify=true");
    }
}
