/*
 * Holds an immutable shortcut request copied from a ShortcutRequestBuilder: launch intent, icon,
 * name and auto-dismiss flag.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import android.content.Intent;
import android.os.Parcelable;

public final class ShortcutRequest
{

    private boolean autoDismiss;
    private Parcelable icon;
    private Intent intent;
    private String shortcutName;

    private ShortcutRequest(ShortcutRequestBuilder builder)
    {
        // Overwritten by the builder's value below.
        autoDismiss = false;
        intent = builder.intent;
        shortcutName = builder.shortcutName;
        icon = builder.icon;
        autoDismiss = builder.autoDismiss;
    }

    /**
     * Package-private entry point used by ShortcutRequestBuilder.build; the byte argument only
     * selects this overload.
     */
    ShortcutRequest(ShortcutRequestBuilder builder, byte unused)
    {
        this(builder);
    }

    public final Parcelable getIcon()
    {
        return icon;
    }

    public final Intent getIntent()
    {
        return intent;
    }

    public final String getShortcutName()
    {
        return shortcutName;
    }

    public final boolean isAutoDismiss()
    {
        return autoDismiss;
    }
}
