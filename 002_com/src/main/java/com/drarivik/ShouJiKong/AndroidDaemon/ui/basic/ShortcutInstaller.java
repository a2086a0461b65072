/*
 * Abstract shortcut installer whose factory create returns a new DefaultShortcutInstaller on each
 * call.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import android.content.Context;

public abstract class ShortcutInstaller {

	public static ShortcutInstaller create() {
		return new DefaultShortcutInstaller();

	}

	public abstract boolean addShortcut(Context context,
			ShortcutRequest shortcutRequest);
}
