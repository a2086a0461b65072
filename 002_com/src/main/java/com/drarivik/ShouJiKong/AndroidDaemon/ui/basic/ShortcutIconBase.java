/*
 * Builds the shortcut icon. render loads the base bitmap and, only when a count is given, draws it
 * scaled and badged onto a new square bitmap of the platform's app icon size. Subclasses supply
 * the loading and drawing steps, and create picks the subclass from the device model.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Parcelable;

public abstract class ShortcutIconBase
{

    private ShortcutIconBase()
    {
    }

    ShortcutIconBase(byte unused)
    {
        this();
    }

    protected void drawBadge(Context context, Canvas canvas, Bitmap bitmap, int count)
    {
    }

    protected void drawBase(Canvas canvas, Bitmap bitmap)
    {
    }

    protected abstract Parcelable loadIcon(Context context, int resId);

    public Parcelable render(Context context, Integer integer)
    {
        Parcelable parcelable = loadIcon(context, 0x7f0200a9);
        // A null count or a non-bitmap icon returns the loaded icon unchanged, with no badge.
        if (parcelable instanceof Bitmap && integer != null)
        {
            int i = (int)context.getResources().getDimension(android.R.dimen.app_icon_size);
            Bitmap bitmap = Bitmap.createBitmap(i, i, android.graphics.Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawBase(canvas, (Bitmap)parcelable);
            drawBadge(context, canvas, (Bitmap)parcelable, integer.intValue());
            parcelable = bitmap;
        }
        return parcelable;
    }

    public static ShortcutIconBase create()
    {
        if (Build.MODEL.equals("X909"))
            return new X909ShortcutIcon((byte)0);
        else
            return new DefaultShortcutIcon();
    }
}
