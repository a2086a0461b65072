/*
 * Shows an image that spins about its own centre, one full turn per second, repeating without end.
 * Every constructor starts the spin through initAnim. onVisibilityChanged stops it when this view
 * or an ancestor becomes GONE or INVISIBLE, and restarts it from zero degrees on becoming visible.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class CustomProgressBarCircle extends ImageView {
	private Animation mAnim;

	public CustomProgressBarCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnim(context);
	}

	public CustomProgressBarCircle(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initAnim(context);

	}

	public CustomProgressBarCircle(Context context) {
		super(context);
		initAnim(context);
	}

	private void initAnim(Context context) {

		mAnim = getRotateAnimation();
		mAnim.setInterpolator(new LinearInterpolator());
		this.startAnimation(mAnim);
	}

	private RotateAnimation getRotateAnimation() {
		// Pivots at 0.5 of the view's own width and height, so the image turns about its centre.
		RotateAnimation rotateAnimation = new RotateAnimation(0, 359,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);//相对本身自转
		rotateAnimation.setDuration(1000);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		return rotateAnimation;
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);

		// mAnim is null until initAnim runs, so any visibility callback that arrives earlier is
		// ignored.
		if (mAnim != null) {
			// visibility is the new state of changedView, which may be an ancestor, so hiding a
			// parent also stops the spin.
			if (visibility == GONE || visibility == INVISIBLE) {
				this.clearAnimation();
			} else {
				this.startAnimation(mAnim);
			}
		}
	}

}
