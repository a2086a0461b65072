/*
 * Installer that adds a home-screen search shortcut unless the launcher checker for the given
 * launcher package already finds one with the search shortcut name. The shortcut opens
 * SearchActivity as a single-top main action carrying the extra from=desk_search. It uses the
 * search_icon resource and is submitted through ShortcutInstaller.create().
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import android.content.Context;
import android.content.Intent;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.search.SearchActivity;

/*
 * 搜索图标安装器
 */

public final class SearchShortcutCreator implements ShortcutInstaller2 {

    @Override
    public final void install(Context context, String launcherPkgName, boolean isInstalled) {
        if (!LauncherCheckerFactory.forLauncher(launcherPkgName).isShortcutExists(context, context.getString(R.string.search_shortcut_name))) {
            Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context, R.drawable.search_icon);
            ShortcutRequest request = new ShortcutRequestBuilder()
                .disableAutoDismiss()
                .setIntent(new Intent(context, SearchActivity.class).setAction(Intent.ACTION_MAIN).setFlags
                    (Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("from", "desk_search"))
                .setIcon(iconRes)
                .setShortcutName(context.getString(R.string.search_shortcut_name))
                .build();
            ShortcutInstaller.create().addShortcut(context, request);
        }
    }
}
