/*
 * Holds two process-wide counts and an enabled flag as static fields.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

public final class ShortcutCounters
{

    public static int count = 0;
    public static boolean enabled = false;
    public static int lastCount = 0;

    public ShortcutCounters()
    {
    }
}
