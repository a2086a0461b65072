/*
 * Gives ProviderLauncherChecker one fixed launcher package name, and findAuthority returns a
 * constant settings authority whatever arguments it gets.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import android.content.Context;

final class MdeskLauncherInfo extends ProviderLauncherChecker {
    public MdeskLauncherInfo() {
        super("telecom.mdesk");
    }

    @Override
    protected final String findAuthority(Context context, String packageName) {
        return "telecom.mdesk.settings";
    }
}
