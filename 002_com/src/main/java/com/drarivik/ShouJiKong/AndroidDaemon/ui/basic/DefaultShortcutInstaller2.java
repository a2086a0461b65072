/*
 * Acts as the installer that does the work itself: after a one-second delay it checks for an
 * existing shortcut. If none exists, it adds one whose icon carries the pending upgrade count when
 * badges apply. It never hands off to a next installer, and the force flag is not read.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import android.content.Context;

import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppUpgradeManager2;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;

final class DefaultShortcutInstaller2 extends ShortcutInstallerBase
{

    private DefaultShortcutInstaller2()
    {
        super((byte)0);
    }

    DefaultShortcutInstaller2(byte unused)
    {
        this();
    }

    @Override
    public final void install(final Context context, final String packageName, boolean force)
    {
        // Runs at once; the existence check and submit run only after the 1000 ms delay.
        ShortcutHelper.prepare(context);
        ActivityNavigator.getInstance().postDelayed(new Runnable() {

            @Override
            public final void run()
            {
                Integer integer = null;
                if (hasUpgrades())
                {
                    AppUpgradeManager2.getInstance();
                    integer = AppUpgradeManager2.getUpgradeCount();
                }
                if (!tryInstall(context, packageName))
                {
                    DefaultShortcutInstaller2.submit(context, (new ShortcutRequestBuilder()).disableAutoDismiss().setIntent(ShortcutHelper.createIntent(context)).setIcon(ShortcutIconBase.create().render(context, integer)).setShortcutName(getDefaultName(context)).build());
                    // Stores the count drawn on the icon, or 0 when no badge was drawn.
                    AppMarketPrefs.putInteger("shortCutUpgradeNum", Integer.valueOf(integer != null ? integer.intValue() : 0));
                }
            }
        }, 1000L);
    }
}
