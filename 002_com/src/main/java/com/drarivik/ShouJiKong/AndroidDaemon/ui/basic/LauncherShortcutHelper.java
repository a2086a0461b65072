/*
 * Creates the app's home-screen shortcut through ShortcutHelper or SearchShortcutCreator, passing
 * each the package name of the current home app. The shared instance serves createShortcut, which
 * also shows a toast, while the static checkAndCreateShortcut decides from stored preferences and
 * the current upgrade count whether to create one again.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppUpgradeManager2;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;

public class LauncherShortcutHelper {

    protected static final String TAG = LauncherShortcutHelper.class
            .getSimpleName();

    private static LauncherShortcutHelper instance = null;

    /**
     * Lazily creates the shared instance; the second null check inside the lock stops two threads
     * that both saw null from each building one.
     */
    public static LauncherShortcutHelper getInstance() {
        if (instance == null) {
            synchronized (LauncherShortcutHelper.class) {
                if (instance == null) {
                    instance = new LauncherShortcutHelper();
                }
            }
        }

        return instance;
    }

    private LauncherShortcutHelper() {
    }

    /**
     * 获取桌面应用的包名
     */
    private static String getHomePackageName(Context context) {
        // Returns null for a null context, and an empty string when resolveActivity finds no
        // default home activity.
        if (context == null) {
            return null;
        }
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);

        final ResolveInfo res = context.getPackageManager().resolveActivity(
                intent, PackageManager.MATCH_DEFAULT_ONLY);
        String packageName = "";

        if (res != null && res.activityInfo != null) {
            packageName = res.activityInfo.packageName;
        }
        return packageName; // 返回桌面应用的包名
    }

    /**
     * 创建快捷方式
     */
    public final void createShortcut(final Context context) {
        final String packageName = getHomePackageName(context);
        ShortcutHelper h = new ShortcutHelper();
        h.create(context, packageName, true);
        // The confirmation toast is posted through ActivityNavigator to appear one second after
        // the create call.
        ActivityNavigator.getInstance().postDelayed(new Runnable() {

            public void run() {
                Toast.makeText(context, R.string.SCREEN_shortcut_create,
                        Toast.LENGTH_SHORT).show();
            }

        }, 1000);
    }

    /**
     * 检测是否需要创建快捷方式
     */
    public static void checkAndCreateShortcut(final Context context) {
        boolean needCreate = true;
        if (AppMarketPrefs.hasShortCutUpdate()) {
            int beforeNum = AppMarketPrefs.getInt("shortCutUpgradeNum");
            if (beforeNum < 0) {
                beforeNum = 0;
            }
            // Rechecks only when no count was stored or the count badge is enabled; otherwise
            // needCreate stays true.
            if (beforeNum <= 0 || AppMarketPrefs.isDisplayShortCutNum()) {
                AppUpgradeManager2 AUM = AppUpgradeManager2.getInstance();
                int nowNum = AUM.getUpgradeCount();
                int deltNum = Math.abs(beforeNum - nowNum);
                // For non-negative counts the difference equals the larger value only when one
                // side is zero, so only a change to or from zero passes: 0 to 3 gives 3 = 3 and 5
                // to 0 gives 5 = 5, while 2 to 5 gives 3, not 5, and 4 to 4 gives 0, both skipped.
                if (deltNum == 0 || (deltNum != Math.max(beforeNum, nowNum))) {
                    needCreate = false;
                } else {
                    // Going from zero to a positive count creates the shortcut only if the badge
                    // is enabled; going from positive to zero keeps needCreate true.
                    if (beforeNum <= 0) {
                        needCreate = AppMarketPrefs.isDisplayShortCutNum();
                    }
                }
            }
        }
        if (needCreate) {
            final String packageName = getHomePackageName(context);
            new ShortcutHelper().create(context, packageName, false);
        }
    }

    public static void createShortcutDirect(final Context context) {
        final String packageName = getHomePackageName(context);
        new SearchShortcutCreator().install(context, packageName, false);
    }
}
