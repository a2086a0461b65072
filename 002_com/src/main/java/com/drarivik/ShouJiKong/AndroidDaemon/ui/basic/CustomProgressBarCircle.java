/*
 * ImageView that spins with the circle_spin_loading animation from the moment it is constructed,
 * stops the animation while it is hidden and restarts it when it is shown again.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;

public class CustomProgressBarCircle extends ImageView {
	private Animation rotateAnimation;

	public CustomProgressBarCircle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAnimation(context);
	}

	public CustomProgressBarCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnimation(context);
	}

	public CustomProgressBarCircle(Context context) {
		super(context);
		initAnimation(context);
	}
	
	private void initAnimation(Context context) {
		rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.circle_spin_loading);
		// A linear interpolator keeps the rotation speed even through each cycle.
		rotateAnimation.setInterpolator(new LinearInterpolator());
		startAnimation(rotateAnimation);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// The null check covers visibility callbacks that arrive before initAnimation has run; the
		// visibility may come from an ancestor, and startAnimation restarts the spin from its
		// first frame.
		if (rotateAnimation != null)
			if (visibility == View.GONE || visibility == View.INVISIBLE)
				clearAnimation();
			else
				startAnimation(rotateAnimation);
	}
}
