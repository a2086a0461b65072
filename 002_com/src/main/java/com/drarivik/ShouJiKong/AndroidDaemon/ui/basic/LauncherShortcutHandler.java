/*
 * Chain link that handles shortcut installation for the launcher packages listed in its
 * constructor and passes any other package to the next installer. For a listed launcher, a false
 * result from tryInstall means the shortcut is installed. A true result means it is reinstalled,
 * after ShortcutHelper updates it, only when the upgrade count differs from the one stored under
 * shortCutUpgradeNum. When hasUpgrades is true the icon shows the current upgrade count, and that
 * count, or 0, is stored for the next comparison.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import android.content.Context;

import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppUpgradeManager2;

import java.util.HashSet;
import java.util.Set;

/*
 * 快捷方式安装器
 */

final class LauncherShortcutHandler extends ShortcutInstallerBase {

    private Set<String> launcherPackages = null;


    public  LauncherShortcutHandler() {
        super((byte) 0);

        launcherPackages = new HashSet<>();
        launcherPackages.add("com.qihoo360.launcher");
        launcherPackages.add("com.baidu.launcher");
        launcherPackages.add("com.nd.android.pandahome2");
        launcherPackages.add("com.fede.launcher");
        launcherPackages.add("telecome.mdesk");
        launcherPackages.add("com.lewa.launcherX");
        launcherPackages.add("com.baoruan.launcher");
        launcherPackages.add("com.mobint.hololauncher.hd");
    }


    @Override
    public final void install(Context context, String packageName, boolean isInstalled) {
        if (this.launcherPackages.contains(packageName)) {
            boolean needInstall = false;
            // Without upgrades the count is 0; if 3 was stored and 5 upgrades now exist, the
            // counts differ and the shortcut is rebuilt.
            int upgradeCount = hasUpgrades() ? AppUpgradeManager2.getInstance().getUpgradeCount() : 0;

            if (tryInstall(context, packageName)) {
                int lastUpgradeCount = AppMarketPrefs.getInt("shortCutUpgradeNum");
                if (lastUpgradeCount != upgradeCount) {
                    needInstall = true;
                    
                    ShortcutHelper.updateShortcut(context);
                }
            } else {
                needInstall = true;
            }
            
            if (needInstall) {
                // With no upgrades, null goes to render and 0 is stored, so the next run compares
                // against 0.
                Integer upgradeNumber = hasUpgrades() ? AppUpgradeManager2.getInstance().getUpgradeCount() : null;
                ShortcutRequest request = new ShortcutRequestBuilder()
                    .disableAutoDismiss()
                    .setIntent(ShortcutHelper.createIntent(context))
                    .setIcon(ShortcutIconBase.create().render(context, upgradeNumber))
                    .setShortcutName(getDefaultName(context))
                    .build();
                
                submit(context, request);
                AppMarketPrefs.putInteger("shortCutUpgradeNum", (upgradeNumber != null) ? upgradeNumber : 0);
            }
        } else {
            // Packages not in the set go down the chain, and the call ends quietly when there is
            // no next installer.
            ShortcutInstaller2 next = getNext();
            if (next != null) {
                next.install(context, packageName, isInstalled);
            }
        }    
    }

}
