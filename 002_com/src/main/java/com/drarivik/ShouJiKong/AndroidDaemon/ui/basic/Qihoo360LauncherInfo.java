/*
 * Gives ProviderLauncherChecker a fixed launcher package name, and findAuthority returns a
 * constant settings authority regardless of the context or package passed in.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import android.content.Context;

final class Qihoo360LauncherInfo extends ProviderLauncherChecker {
    public Qihoo360LauncherInfo() {
        super("com.qihoo360.launcher");
    }

    @Override
    protected final String findAuthority(Context context, String packageName) {
        return "com.qihoo360.launcher.settings";
    }
}
