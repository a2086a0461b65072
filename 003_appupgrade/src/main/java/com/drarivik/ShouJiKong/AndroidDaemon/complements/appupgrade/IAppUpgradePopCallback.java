package com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade;

public interface IAppUpgradePopCallback {

    /**
     * 弹出可更新通知栏
     */
    void sendUpgradeNumNotification(CharSequence title, CharSequence content, boolean notify);

    /**
     * Overload carrying the number of upgradable apps rather than a notify flag.
     */
    void sendUpgradeNumNotification(CharSequence title, CharSequence content, int num);

    /**
     * 弹出应用更新通知栏
     */
    void upgradeAppNotification(String title, String content, String pkgName);

}
