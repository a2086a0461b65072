package com.tencent.assistant.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A filled rectangle with round corners: setRadius sets the corner radius, setColorResource the
 * colour from a colour resource, setColor the colour from a "#rrggbb" text
 * (IllegalArgumentException when it is none).
 */
public class RoundRectDrawable extends Drawable {
	private final Context context;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private float radius;

	public RoundRectDrawable(Context context) {
		this.context = context;
	}

	public void setRadius(float radius) {
		this.radius = radius;
		invalidateSelf();
	}

	public void setColorResource(int colorResId) {
		paint.setColor(context.getResources().getColor(colorResId));
		invalidateSelf();
	}

	public void setColor(String color) {
		paint.setColor(Color.parseColor(color));
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		rect.set(getBounds());
		canvas.drawRoundRect(rect, radius, radius, paint);
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
