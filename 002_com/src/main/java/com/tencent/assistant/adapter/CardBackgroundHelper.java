package com.tencent.assistant.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.model.SimpleAppModel;

/** The background of a list card: white, rounded, with a grey border. */
public class CardBackgroundHelper {

	public static Drawable createCardBackground(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		GradientDrawable d = new GradientDrawable();
		d.setColor(Color.WHITE);
		// Sizes scale with density: at 2.0 the radius is 8 px.
		d.setCornerRadius(4 * density);
		// The stroke is at least 1 px: at density 1.5 it is (int) 1.5 = 1, at 3.0 it is 3.
		d.setStroke((int) Math.max(1, density), Color.LTGRAY);
		return d;
	}

	/** The rank badge of an app among the first three of a list (its sort weight 1 to 3); none for the others. */
	public static void updateSortImage(SimpleAppModel app, ImageView sortImage) {
		if (sortImage == null) {
			return;
		}
		int[] badges = {R.drawable.sort01, R.drawable.sort02, R.drawable.sort03};
		// Weights 1 to 3 pick badges[0] to badges[2]. Any other weight, or no app, hides the
		// badge, so a reused view never keeps an old one.
		if (app != null && app.sortWeight >= 1 && app.sortWeight <= 3) {
			sortImage.setImageResource(badges[app.sortWeight - 1]);
			sortImage.setVisibility(View.VISIBLE);
		} else {
			sortImage.setVisibility(View.GONE);
		}
	}
}
