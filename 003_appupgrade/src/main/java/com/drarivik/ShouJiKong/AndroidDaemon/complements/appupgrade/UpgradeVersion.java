/*
 * Holds two constants: this upgrade module's compatibility version and a main-app version number
 * it supports.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade;

/**
 * 此版本为应用升级模块独占版本号.
 */
public class UpgradeVersion {

    /**
     * 应用升级模块兼容版本号，与应用管理模块版本分开.
     */
    public static final int COMPT_VERSION = 17;
    public static final int SUPPORT_MAIN_VERSION = 3020580;
}
