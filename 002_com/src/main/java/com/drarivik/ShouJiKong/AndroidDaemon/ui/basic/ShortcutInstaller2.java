/*
 * Adds a launcher shortcut for the given launcher package, optionally forcing it.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import android.content.Context;

public interface ShortcutInstaller2
{

    public abstract void install(Context context, String packageName, boolean force);
}
