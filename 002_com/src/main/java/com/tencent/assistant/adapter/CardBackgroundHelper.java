package com.tencent.assistant.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/** The background of a list card: white, rounded, with a grey border. */
public class CardBackgroundHelper {

	public static Drawable createCardBackground(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		GradientDrawable d = new GradientDrawable();
		d.setColor(Color.WHITE);
		d.setCornerRadius(4 * density);
		d.setStroke((int) Math.max(1, density), Color.LTGRAY);
		return d;
	}
}
