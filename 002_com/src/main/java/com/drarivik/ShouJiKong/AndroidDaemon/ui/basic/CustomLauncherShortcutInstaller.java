/*
 * Adds the app's home-screen shortcut when the given launcher package is one of a fixed set, and
 * otherwise passes the request down the installer chain. The launcher package is kept in a field
 * so that the overridden name lookup can append an extra string for two of those launchers. The
 * same name is used both to check for an existing shortcut and to create one.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import android.content.Context;
import android.text.TextUtils;

import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;

import java.util.HashSet;
import java.util.Set;

final class CustomLauncherShortcutInstaller extends ShortcutInstallerBase
{

    private Set<String> launcherPackages;
    private String packageName;

    public CustomLauncherShortcutInstaller()
    {
        super((byte)0);
        launcherPackages = null;
        packageName = null;
        launcherPackages = new HashSet<String>();
        launcherPackages.add("com.teslacoilsw.launcher");
        launcherPackages.add("com.tencent.qlauncher");
        launcherPackages.add("com.tencent.launcher");
        launcherPackages.add("com.lenovo.launcher");
        launcherPackages.add("com.coco.launcher");
    }

    @Override
    protected final String getDefaultName(Context context)
    {
        String name = context.getString(0x7f090000);
        // these launchers get an extra suffix on the shortcut name
        if (TextUtils.equals(packageName, "com.tencent.launcher") || TextUtils.equals(packageName, "com.tencent.qlauncher"))
            return name + context.getString(0x7f09027b);
        return name;
    }

    @Override
    public final void install(Context context, String packageName, boolean force)
    {
        // Must be set before tryInstall, because getDefaultName reads it and the existence check
        // has to look for the suffixed name.
        this.packageName = packageName;
        if (launcherPackages.contains(packageName))
        {
            if (!tryInstall(context, packageName))
            {
                String s1 = getDefaultName(context);
                submit(context, (new ShortcutRequestBuilder()).disableAutoDismiss().setIntent(ShortcutHelper.createIntent(context)).setIcon(ShortcutIconBase.create().render(context, null)).setShortcutName(s1).build());
                // The shortcut is made without a count badge, so the stored badge count is reset
                // to 0.
                AppMarketPrefs.putInteger("shortCutUpgradeNum", Integer.valueOf(0));
            }
        } else
        {
            ShortcutInstaller2 next = getNext();
            if (next != null)
                next.install(context, packageName, force);
        }
    }
}
