package com.tencent.assistant.utils;

import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/** Small view effects. */
public class ViewUtils {

	/** The app icon pops once, to show its download started. */
	public static void startDownloadAnimation(ImageView icon) {
		if (icon == null) {
			return;
		}
		// Scales to 130% around the icon's centre.
		ScaleAnimation pop = new ScaleAnimation(1f, 1.3f, 1f, 1.3f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		pop.setDuration(200);
		// One reverse repeat brings the icon back to full size, so the effect lasts 400 ms in all.
		pop.setRepeatCount(1);
		pop.setRepeatMode(ScaleAnimation.REVERSE);
		icon.startAnimation(pop);
	}

	/** Stops the icon's animation. */
	public static void clearView(ImageView icon) {
		if (icon != null) {
			icon.clearAnimation();
		}
	}
}
