package com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade;

public interface IAppUpgradePopCallback {

    /**
     * 弹出可更新通知栏
     */
    void sendUpgradeNumNotification(CharSequence title, CharSequence content, boolean notify);

    /**
     * Overload keyed by load type rather than a notify flag.
     */
    void sendUpgradeNumNotification(CharSequence title, CharSequence content, int loadType);

    /**
     * 弹出应用更新通知栏
     */
    void upgradeAppNotification(String pkgName, String title, String content);

}
