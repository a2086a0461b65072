/*
 * Exposes two integer version constants for other code to read.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.db;

public class DbVersion
{
    /*记录DB更新版本*/
    public static final int COMPT_VERSION = 8;

    public static final int SUPPORT_MAIN_VERSION = 3010715;
}
