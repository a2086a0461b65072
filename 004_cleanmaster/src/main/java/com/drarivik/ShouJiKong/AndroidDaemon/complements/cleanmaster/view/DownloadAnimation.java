/*
 * Plays a one-shot fly-away animation on a single ImageView that the object holds for its whole
 * life. startDownloadAnimation puts the bitmap from the position parameters into the view, shows
 * it and starts a MyRotateAnim. Over 800 ms that animation moves the view from the given start
 * offsets toward a point near the bottom of the screen while it spins, shrinks and fades. When the
 * animation ends, the shared listener hides the view and recycles its bitmap, unless a newer
 * animation has already taken over the view.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.UIutil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view.basic.IAnimationPosParam;

public class DownloadAnimation {
	private ImageView animation_img;

	public DownloadAnimation(ImageView mimg) {
		animation_img = mimg;
	}

	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		public void onAnimationStart(Animation animation) {

		}

		public void onAnimationRepeat(Animation animation) {

		}

		public void onAnimationEnd(Animation animation) {
			// Clearing a running animation ends it, and its end comes after the newer one started:
			// the end of an animation that a newer one replaced leaves the view to the newer one.
			if (animation_img.getAnimation() != null && animation_img.getAnimation() != animation)
				return;
			animation_img.clearAnimation();
			animation_img.setVisibility(View.GONE);
			Drawable drawable = animation_img.getDrawable();
            if (drawable instanceof BitmapDrawable) 
            {
                Bitmap bm = ((BitmapDrawable)drawable).getBitmap();
                if (bm != null && !bm.isRecycled())
                {
                	// The view drops its reference to the bitmap before the bitmap is recycled, so
                	// the view is never asked to draw a recycled bitmap.
                	animation_img.setImageBitmap(null);
                	bm.recycle();
                }
            }
		}
	};

	public void startDownloadAnimation(IAnimationPosParam animationPosParam,
			Context context) {
		// A null parameter does nothing, and the view keeps whatever image, visibility and
		// animation it already had.
		if (animationPosParam != null) 
		{
			animation_img.setImageBitmap(animationPosParam.getBitmap());
			animation_img.setVisibility(View.VISIBLE);
			animation_img.clearAnimation();
			animation_img
					.startAnimation(getDownloadAnimation(animationPosParam,context));
		}
	}

	private Animation getDownloadAnimation(IAnimationPosParam animationPosParam,
			Context context) {
		Animation animation;
		// The target offset uses integer division: on a 720 px wide screen, 720 / 4 / 2 = 90, so
		// toX = 630. toY is the screen height less 45 dp converted to pixels.
		int toX = UIutil.getScreen_width() - UIutil.getScreen_width() / 4 / 2;
		int toY = UIutil.getScreen_height() - UIutil.dip2px(context, 45);

		// Alpha runs from 1.0 to 0.4, and both scale factors run from 0.9 to 0.4. The view's width
		// and height set the pivot for the rotation.
		animation = new MyRotateAnim(animationPosParam.getFromX(), toX,
				animationPosParam.getFromY(), toY, 1.0f, 0.4f, 0.9f, 0.4f,
				0.9f, 0.4f, animationPosParam.getWidth(),
				animationPosParam.getHeight());

		animation.setAnimationListener(animationListener);
		return animation;
	}

	class MyRotateAnim extends Animation {
		private float mFromDegrees;
		private float mToDegrees;
		private float mFromXDelta;
		private float mToXDelta;
		private float mFromYDelta;
		private float mToYDelta;
		private float mFromAlpha;
		private float mToAlpha;
		private float mFromX;
		private float mToX;
		private float mFromY;
		private float mToY;

		private int viewWidth;
		private int viewHeight;

		public MyRotateAnim(float fromXDelta, float toXDelta,
				float fromYDelta, float toYDelta, float fromAlpha,
				float toAlpha, float fromX, float toX, float fromY,
				float toY, int viewWidth, int viewHeight) 
		{
			mFromDegrees = 0f;
			mToDegrees = 359f;
			this.mFromXDelta = fromXDelta;
			this.mToXDelta = toXDelta;
			this.mFromYDelta = fromYDelta;
			this.mToYDelta = toYDelta;

			this.mFromAlpha = fromAlpha;
			this.mToAlpha = toAlpha;

			this.mFromX = fromX;
			this.mToX = toX;
			this.mFromY = fromY;
			this.mToY = toY;

			this.viewWidth = viewWidth;
			this.viewHeight = viewHeight;
			setInterpolator(new LinearInterpolator());
			setDuration(800);
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) 
		{
			// Degrees grow twice as fast as time and reach 718 at the end. The modulo below wraps
			// them, so the view turns about twice.
			float degrees = mFromDegrees + (mToDegrees - mFromDegrees)* interpolatedTime*2;
			float dx = mFromXDelta;
			float dy = mFromYDelta;
			float sx = 1f; 
			float sy = 1f; 

			if (mFromXDelta != mToXDelta) 
			{
				dx = mFromXDelta + ((mToXDelta - mFromXDelta) * interpolatedTime);
			}

			if (mFromYDelta != mToYDelta) 
			{
				// Vertical movement follows the square of time while horizontal movement is
				// linear, so the path curves. At half time dy has covered only a quarter of its
				// distance.
				dy = mFromYDelta + ((mToYDelta - mFromYDelta) * (interpolatedTime*interpolatedTime));
			}
			t.getMatrix().setTranslate(dx, dy);

			// Scaling is skipped only when both ends are 1. Here it runs from 0.9 to 0.4, which
			// gives 0.65 at half time.
			if (!(mFromX == 1.0f && mToX == 1.0f)) 
			{
				sx = mFromX + ((mToX - mFromX) * interpolatedTime);
			}

			if (!(mFromY == 1.0f && mToY == 1.0f)) 
			{
				sy = mFromY + ((mToY - mFromY) * interpolatedTime);
			}
			// The matrix maps points in reverse order of these calls: each point is rotated about
			// the view centre, then scaled, then translated.
			t.getMatrix().preScale(sx, sy);

			degrees = degrees % 360;
			t.getMatrix().preRotate(
					degrees,
					viewWidth / 2,
					viewHeight / 2);

			float alpha = mFromAlpha;
			t.setAlpha(alpha + ((mToAlpha - alpha) * interpolatedTime));

		}
	}
}
