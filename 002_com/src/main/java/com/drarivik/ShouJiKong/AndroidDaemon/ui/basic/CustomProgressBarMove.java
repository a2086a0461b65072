/*
 * ImageView that playMove slides from left to right over and over, across a distance set by a
 * progress fraction.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class CustomProgressBarMove extends ImageView {

	public CustomProgressBarMove(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomProgressBarMove(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void playMove(float progress) {
		// Starts half the parent width to the left and ends at progress minus 0.55 of the parent
		// width, with no vertical motion; progress 0.6 runs from -0.5 to 0.05 over 900 ms after a
		// 600 ms offset, repeating forever.
		TranslateAnimation move = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, -0.5f,
					Animation.RELATIVE_TO_PARENT, progress - 0.55f,
					Animation.ABSOLUTE, 0.0f,
					Animation.ABSOLUTE, 0.0f);
		move.setInterpolator(new LinearInterpolator());
		move.setDuration((int) (1500 * progress));
		move.setRepeatCount(TranslateAnimation.INFINITE);
		move.setStartOffset((int) (1500 * (1.0f - progress)));
		startAnimation(move);
	}
}
