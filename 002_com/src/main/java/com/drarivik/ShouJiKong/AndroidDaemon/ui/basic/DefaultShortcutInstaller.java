/*
 * Builds the legacy launcher install-shortcut broadcast from a ShortcutRequest and sends it, so a
 * launcher can add a home-screen icon; ShortcutInstaller.create hands out this class.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;

@SuppressWarnings("unused")
final class DefaultShortcutInstaller extends ShortcutInstaller {
	
    @Override
    public final boolean addShortcut(Context context, ShortcutRequest shortcutRequest) {
        // A null context or request returns false before any intent is built; otherwise true is
        // returned once the broadcast is sent, whether or not any launcher acts on it.
        if(context == null || shortcutRequest == null) {
            return false;
        }
        Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        addIntent.putExtra("duplicate", shortcutRequest.isAutoDismiss());
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutRequest.getShortcutName());
        Parcelable icon = shortcutRequest.getIcon();
        if(icon instanceof Intent.ShortcutIconResource) {
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        } else if(icon instanceof Bitmap) {
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
        }
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutRequest.getIntent());
        context.sendBroadcast(addIntent);
        return true;
    }
    
}
