/*
 * Draws the standard badged shortcut icon. A fixed drawable, scaled by a screen-height bracket, is
 * placed at the canvas bottom-left, then a badge drawable and the white bold count are laid over
 * the top-right. Both drawing steps pick their sizes from the same height thresholds (1776, 1000,
 * 800, 480), so a change to one bracket usually needs the matching change in the other.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.UiUtils;

final class DefaultShortcutIcon extends ShortcutIconBase
{

    public DefaultShortcutIcon()
    {
        super((byte)0);
    }

    @Override
    protected final void drawBadge(Context context, Canvas canvas, Bitmap bitmap, int count)
    {
        int textY = 20;
        int badgeTop = 2;
        int rightInset = 0;
        int canvasWidth = canvas.getWidth();
        int screenHeight = UiUtils.getScreenHeight();
        int bottomInset;
        float textSize;
        int textOffset;
        int leftInset;
        // badge geometry depends on the screen height and on whether the count has two digits
        if (screenHeight >= 1776)
        {
            bottomInset = 85;
            if (count >= 10)
            {
                textSize = 32.0F;
                textOffset = 50;
                textY = 40;
                leftInset = 0;
                rightInset = 2;
            } else
            {
                textSize = 32.0F;
                textOffset = 39;
                textY = 40;
                leftInset = 0;
                rightInset = 2;
            }
        } else
        if (screenHeight >= 1000)
        {
            bottomInset = 65;
            if (count >= 10)
            {
                textSize = 21.0F;
                textOffset = 35;
                textY = 24;
                leftInset = 3;
                rightInset = 2;
            } else
            {
                textSize = 21.0F;
                textOffset = 28;
                textY = 24;
                leftInset = 3;
                rightInset = 2;
            }
        } else
        if (screenHeight >= 800)
        {
            bottomInset = 45;
            badgeTop = 1;
            if (count >= 10)
            {
                textSize = 16.0F;
                textOffset = 25;
                leftInset = 0;
            } else
            {
                leftInset = 0;
                textSize = 16.0F;
                textOffset = 20;
            }
        } else
        if (screenHeight >= 480)
        {
            textOffset = count >= 10 ? 16 : 12;
            textSize = 10.0F;
            textY = 12;
            bottomInset = 30;
            badgeTop = 0;
            leftInset = 0;
        } else
        {
            leftInset = 0;
            badgeTop = 0;
            textY = 0;
            textOffset = 0;
            textSize = 0.0F;
            bottomInset = 0;
        }
        Drawable drawable = context.getResources().getDrawable(0x7f02010a);
        int intrinsicWidth = drawable.getIntrinsicWidth();
        // Bounds use the source bitmap's width and height, not the canvas size, while the text
        // position below uses the canvas width.
        drawable.setBounds(bitmap.getWidth() - intrinsicWidth - leftInset, badgeTop, bitmap.getWidth() - rightInset, bitmap.getHeight() - bottomInset);
        drawable.draw(canvas);
        // 257 combines the anti-alias and device-kerning flags; colour -1 is opaque white.
        Paint paint = new Paint(257);
        paint.setColor(-1);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        canvas.drawText(String.valueOf(count), canvasWidth - textOffset, textY, paint);
    }

    @Override
    protected final void drawBase(Canvas canvas, Bitmap bitmap)
    {
        // These defaults serve the 1000 bracket (84 wide) and the top bracket (124 high), and each
        // branch sets the other side. Every bracket but the last is therefore square at 124, 84,
        // 64 or 44 px, and below 480 the bitmap keeps its own size.
        int height = 124;
        int width = 84;
        int canvasSize = canvas.getWidth();
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);
        int screenHeight = UiUtils.getScreenHeight();
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        if (screenHeight >= 1776)
        {
            width = 124;
        } else
        if (screenHeight >= 1000)
        {
            height = 84;
        } else
        if (screenHeight >= 800)
        {
            height = 64;
            width = 64;
        } else
        if (screenHeight >= 480)
        {
            height = 44;
            width = 44;
        } else
        {
            height = bitmapHeight;
            width = bitmapWidth;
        }
        // Scales only when the size differs. Drawing at y = canvas width - height puts the icon at
        // the bottom-left, which relies on the square canvas made in render.
        if (width != bitmap.getWidth() || height != bitmap.getHeight())
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        canvas.drawBitmap(bitmap, 0.0F, canvasSize - bitmap.getHeight(), paint);
    }

    @Override
    protected final Parcelable loadIcon(Context context, int resId)
    {
        // resId is not used; a fixed drawable is loaded, and null is returned when it is not a
        // BitmapDrawable, so render then returns null with no badge.
        Drawable drawable = context.getResources().getDrawable(0x7f0200a9);
        if (drawable instanceof BitmapDrawable)
            return ((BitmapDrawable)drawable).getBitmap();
        else
            return null;
    }
}
