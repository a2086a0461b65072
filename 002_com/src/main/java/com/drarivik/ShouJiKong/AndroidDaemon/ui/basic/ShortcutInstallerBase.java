/*
 * Serves as the shared base for installers linked by setNext into a chain, in which each either
 * handles the launcher package or passes it to getNext. It gives subclasses the default shortcut
 * name, the badge-eligibility test, and an existence check against a launcher-specific checker. It
 * also provides submit, which hands a request to the platform shortcut installer and records the
 * update in preferences.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.UiUtils;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppUpgradeManager2;

abstract class ShortcutInstallerBase
    implements ShortcutInstaller2
{

    private ShortcutInstaller2 next;

    private ShortcutInstallerBase()
    {
        next = null;
    }

    ShortcutInstallerBase(byte unused)
    {
        this();
    }

    protected String getDefaultName(Context context)
    {
        return context.getString(0x7f090000);
    }

    protected static boolean hasUpgrades()
    {
        boolean flag = false;
        // Badges need the display preference on, a screen taller than 320 px and not exactly 782,
        // and a model other than the excluded one; only then is the upgrade count read, and it
        // must be above 0.
        if (AppMarketPrefs.isDisplayShortCutNum() && UiUtils.getScreenHeight() > 320
                && UiUtils.getScreenHeight() != 782 && !Build.MODEL.equals("GT-N5100"))
        {
            AppUpgradeManager2.getInstance();
            if (AppUpgradeManager2.getUpgradeCount() > 0)
                flag = true;
        }
        return flag;
    }

    public final ShortcutInstaller2 getNext()
    {
        return next;
    }

    public final void setNext(ShortcutInstaller2 shortcutInstaller)
    {
        next = shortcutInstaller;
    }

    protected static boolean submit(Context context, ShortcutRequest shortcutRequest)
    {
        boolean added = ShortcutInstaller.create().addShortcut(context, shortcutRequest);
        // Marked whether or not addShortcut reported success.
        AppMarketPrefs.markShortCutUpdate();
        return added;
    }

    protected final boolean tryInstall(Context context, String s)
    {
        Log.d("Test", "shortcutName = " + getDefaultName(context));
        // True means a shortcut with the default name already exists for that launcher, so callers
        // skip adding one.
        return LauncherCheckerFactory.forLauncher(s).isShortcutExists(context, getDefaultName(context));
    }
}
