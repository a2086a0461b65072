/*
 * Passes ProviderLauncherChecker a fixed launcher package name; findAuthority ignores its
 * arguments and returns one constant authority.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import android.content.Context;

final class TsfShellLauncherInfo extends ProviderLauncherChecker {
    public TsfShellLauncherInfo() {
        super("com.tsf.shell");
    }

    @Override
    protected final String findAuthority(Context context, String packageName) {
        return "com.tsf.shell.settings";
    }
}
