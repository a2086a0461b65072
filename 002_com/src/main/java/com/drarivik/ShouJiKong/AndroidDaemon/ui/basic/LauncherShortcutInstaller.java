/*
 * Adds the shortcut for a second fixed set of launcher packages without asking the launcher
 * whether one already exists. Instead, a private preference file records, per launcher package,
 * that a shortcut was added. Other packages go to the next installer in the chain, if any.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;

import java.util.HashSet;
import java.util.Set;

final class LauncherShortcutInstaller extends ShortcutInstallerBase
{

    private Set<String> launcherPackages;
    private SharedPreferences prefs;

    public LauncherShortcutInstaller()
    {
        super((byte)0);
        launcherPackages = null;
        prefs = null;
        launcherPackages = new HashSet<String>();
        launcherPackages.add("com.gau.go.launcherex");
        launcherPackages.add("com.gtp.nextlauncher");
        launcherPackages.add("net.suckga.iLauncher2");
        launcherPackages.add("com.tsf.shell");
        launcherPackages.add("com.spb.shell3d");
    }

    @Override
    public final void install(Context context, String s, boolean force)
    {
        if (launcherPackages.contains(s))
        {
            // Mode 0 is MODE_PRIVATE; the file's keys are launcher package names, set to true once
            // a shortcut was sent.
            prefs = context.getSharedPreferences("pref_app_shortcut_record", 0);
            // add only once per launcher unless forced
            if (!prefs.getBoolean(s, false) || force)
            {
                String s1 = getDefaultName(context);
                submit(context, (new ShortcutRequestBuilder()).disableAutoDismiss().setIntent(ShortcutHelper.createIntent(context)).setIcon(ShortcutIconBase.create().render(context, null)).setShortcutName(s1).build());
                // commit writes synchronously, so the record is stored before returning, and a
                // repeat call for the same launcher is then skipped unless force is true.
                prefs.edit().putBoolean(s, true).commit();
                AppMarketPrefs.putInteger("shortCutUpgradeNum", Integer.valueOf(0));
            }
        } else
        {
            ShortcutInstaller2 next = getNext();
            if (next != null)
                next.install(context, s, force);
        }
    }
}
