/*
 * Collects the fields of a ShortcutRequest through chained setters, each returning this, and build
 * copies them into a new request. A later build reflects any changes made after an earlier one.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import android.content.Intent;
import android.os.Parcelable;

public final class ShortcutRequestBuilder
{

    /**
     * Package-private so ShortcutRequest's constructor can read the fields directly; unset fields
     * stay null.
     */
    boolean autoDismiss;
    Parcelable icon;
    Intent intent;
    String shortcutName;

    public ShortcutRequestBuilder()
    {
        autoDismiss = false;
    }

    public final ShortcutRequest build()
    {
        return new ShortcutRequest(this, (byte)0);
    }

    public final ShortcutRequestBuilder disableAutoDismiss()
    {
        autoDismiss = false;
        return this;
    }

    public final ShortcutRequestBuilder setIcon(Parcelable parcelable)
    {
        icon = parcelable;
        return this;
    }

    public final ShortcutRequestBuilder setIntent(Intent intent)
    {
        this.intent = intent;
        return this;
    }

    public final ShortcutRequestBuilder setShortcutName(String s)
    {
        shortcutName = s;
        return this;
    }
}
