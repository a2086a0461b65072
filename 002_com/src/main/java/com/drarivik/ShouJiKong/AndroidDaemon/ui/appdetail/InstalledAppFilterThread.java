/*
 * Runs off the UI thread to drop recommended apps that the device already has at an equal or newer
 * version, then trims the list and hands it back. run reads installed non-system packages into a
 * map keyed by package name and walks the list in place, removing matches. It keeps at most 8
 * entries and posts the same list object as Message.obj through ActivityNavigator to the callback.
 * The caller's list is changed directly on this thread, so it must not be touched elsewhere until
 * the message arrives. A null or empty list sends no message.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.appdetail;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.AppExtraInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.MessageCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 已安装的、正确版本的应用筛选线程
 */
public final class InstalledAppFilterThread extends Thread {
    private final ArrayList<AppExtraInfo> apps;
    private final Context               context;
    private final MessageCallback         callback;

    /**
     * 构造函数
     * 
     * @param context
     */
    public InstalledAppFilterThread(ArrayList<AppExtraInfo> apps,
                                    Context context, MessageCallback callback) {
        this.apps = apps;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (apps != null && apps.size() > 0) {
            HashMap<String, ListAppBean> installedApps = new HashMap<String, ListAppBean>();
            // 加载已安装的程序
            loadInstalledApps(installedApps, context);

            boolean shouldRemove;
            AppExtraInfo app;
            // 遍历推荐应用列表,若已安装那么则在列表中删除。
            for (int index = 0; index < apps.size(); ) {
                app = apps.get(index);
                shouldRemove = false;
                // When no installed apps were read, because none were found or an exception ended
                // the scan, every entry is kept.
                if (app == null || installedApps.size() == 0) {// 已安装的应用都没有
                    shouldRemove = false;
                } else {
                    // getIconName is matched against package names and getTimestamp against
                    // versionCode. For example, a recommended timestamp of 12 against an installed
                    // versionCode of 15 removes the entry, while 16 keeps it.
                    if (installedApps.containsKey(app.getIconName())) { // 包名
                        ListAppBean installedApp = installedApps.get(app.getIconName());
                        if (installedApp != null) {
                            if (app.getTimestamp() <= installedApp.getVersioncode()) {
                                shouldRemove = true;
                            } else {
                                shouldRemove = false;
                            }
                        }
                    } else {
                        shouldRemove = false;
                    }
                }
                if (shouldRemove) {
                    apps.remove(index);
                } else {
                    index++;
                }
            }
            // 最多显示8个
            while (apps.size() > 8) {
                apps.remove(0);
            }
            Message message = Message.obtain();
            message.obj = apps;
            ActivityNavigator.getInstance().sendMessage(message, callback);
        }
    }

    /**
     * 填入本地已经安装的带版本号的应用
     * 
     * @param map
     */
    private static void loadInstalledApps(HashMap<String, ListAppBean> map, Context context) {
        if (map == null || context == null) {
            return;
        }
        try {
            PackageManager localPackageManager = context.getPackageManager();
            if (localPackageManager != null) {
                // 获得所有已安装的程序
                List<PackageInfo> localPackages = localPackageManager
                        .getInstalledPackages(0);

                if (localPackages != null) {
                    for (PackageInfo packgeInfo : localPackages) {
                        // This app's own package is never added.
                        if (packgeInfo == null
                                || packgeInfo.packageName
                                        .equals("com.drarivik.ShouJiKong.AndroidDaemon")) {
                            continue;
                        }
                        boolean isSysApp = false;
                        // 若是系统程序
                        if (1 == (packgeInfo.applicationInfo.flags & 1)) {
                            isSysApp = true;
                        }

                        if (!isSysApp) {
                            ListAppBean appBean = new ListAppBean();
                            // 获得程序的版本代码
                            appBean.setVersioncode(packgeInfo.versionCode);
                            // 获得程序的包名
                            appBean.setPkname(packgeInfo.packageName);
                            // 获得程序的版本
                            appBean.setVersion(packgeInfo.versionName);
                            // Non-breaking spaces are stripped from the label.
                            appBean.setName(packgeInfo.applicationInfo.loadLabel(localPackageManager)
                                    .toString().replace(
                                            "\u00a0", ""));
                            // 获得程序的全路径名
                            appBean.setSoureApkUrl(packgeInfo.applicationInfo.sourceDir);
                            appBean.setIsSysApp(isSysApp);
                            map.put(packgeInfo.packageName, appBean);
                        }
                    }
                }
            }

        } catch (final Exception localException) {
        }
    }
}
