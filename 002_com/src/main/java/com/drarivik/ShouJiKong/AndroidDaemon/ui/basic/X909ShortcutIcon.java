/*
 * Renders the icon for the device chosen by ShortcutIconBase.create. It composes onto a fixed 160
 * by 160 canvas instead of the platform icon size, shrinks the base icon to 90 percent and centres
 * it. It then draws the badge bitmap at the top-right with the count centred over it. The decoded
 * source and badge bitmaps are recycled once drawn.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Parcelable;

final class X909ShortcutIcon extends ShortcutIconBase
{

    private X909ShortcutIcon()
    {
        super((byte)0);
    }

    X909ShortcutIcon(byte unused)
    {
        this();
    }

    @Override
    protected final void drawBadge(Context context, Canvas canvas, Bitmap bitmap, int count)
    {
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);
        Bitmap badge = BitmapFactory.decodeResource(context.getResources(), 0x7f02010a);
        canvas.drawBitmap(badge, canvas.getWidth() - badge.getWidth(), 0.0F, paint);
        if (!badge.isRecycled())
            badge.recycle();
        Paint textPaint = new Paint(257);
        textPaint.setColor(-1);
        textPaint.setTextSize(30F);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // Example: canvas 160, badge 40 wide and text 17 wide give badgeLeft 120 and x = (40 - 17)
        // / 2 + 120 = 131.5, with the baseline at y 30.
        float textWidth = textPaint.measureText(String.valueOf(count));
        float badgeLeft = canvas.getWidth() - badge.getWidth();
        // center the count horizontally over the badge
        canvas.drawText(String.valueOf(count), (badge.getWidth() - textWidth) / 2.0F + badgeLeft, 30F, textPaint);
    }

    @Override
    protected final void drawBase(Canvas canvas, Bitmap bitmap)
    {
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);
        // Example: a 144 px source becomes 129 px (129.6 truncated) and is drawn at (160 - 129) /
        // 2 = 15 on both axes.
        bitmap = Bitmap.createScaledBitmap(bitmap, (int)((float)bitmap.getWidth() * 0.9F), (int)((float)bitmap.getHeight() * 0.9F), true);
        canvas.drawBitmap(bitmap, (canvas.getWidth() - bitmap.getWidth()) / 2, (canvas.getHeight() - bitmap.getHeight()) / 2, paint);
    }

    @Override
    protected final Parcelable loadIcon(Context context, int resId)
    {
        return BitmapFactory.decodeResource(context.getResources(), 0x7f0200a9);
    }

    @Override
    public final Parcelable render(Context context, Integer integer)
    {
        Parcelable parcelable = loadIcon(context, 0x7f0200a9);
        if (parcelable instanceof Bitmap && integer != null)
        {
            Bitmap bitmap = Bitmap.createBitmap(160, 160, android.graphics.Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawBase(canvas, (Bitmap)parcelable);
            drawBadge(context, canvas, (Bitmap)parcelable, integer.intValue());
            // The source is recycled after both drawing steps, so drawBase and drawBadge must not
            // keep it; with no count it is returned unrecycled.
            if (!((Bitmap)parcelable).isRecycled())
                ((Bitmap)parcelable).recycle();
            parcelable = bitmap;
        }
        return parcelable;
    }
}
