/*
 * Draws a ring-shaped progress indicator: a background arc for the rest of the ring, a progress
 * arc clockwise from the top, rounded caps at its ends and an optional thumb drawable. onMeasure
 * forces a square size and derives the radius, cap rectangle and thumb bounds, which onDraw uses
 * after moving the origin to the view center. Progress is a 0 to 1 fraction turned into degrees,
 * set directly or stepped by a linear Animation.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

/**
 * 圆圈进度条
 */
public class CircularProgressBar extends View {

	private static final String INSTNACE_STATE_MARKER_PROGRESS = "marker_progress";
	private static final String INSTNACE_STATE_PROGRESS = "progress";
	private static final String INSTNACE_STATE_PROGRESS_BACKGROUND_COLOR = "progress_background_color";
	private static final String INSTNACE_STATE_PROGRESS_COLOR = "progress_color";
	private static final String INSTNACE_STATE_SAVEDSTATE = "saved_state";

	private static final String TAG = CircularProgressBar.class
			.getSimpleName();

	private int mHorizontalInset = 0;
	private int mVerticalInset = 0;
	private float mTranslationOffsetX;
	private float mTranslationOffsetY;

	private float mProgress;
	private float mTargetProgress;
	/**
	 * Stays true only while the constructor runs, so setProgress skips invalidate during that
	 * time.
	 */
	private boolean mIsInitializing = true;

	private int mCircleStrokeWidth = 10;
	private Paint mBackgroundColorPaint = new Paint();
	/**
	 * Created in the constructor and rebuilt in setProgressColor.
	 */
	private Paint mProgressColorPaint;
	private Paint mThumbColorPaint = new Paint();
	private int mThumbRadius = 0;

	private Animation mAnimation;
	
	private final RectF mCircleBounds = new RectF();
	private final RectF mSemicircleRect = new RectF();
	private final Rect mThumbBound = new Rect();
	private float mRadius;
	private float mThumbBasePosX;
	private float mThumbBasePosY;
	private Drawable mThumbDrawable;
	private int mProgressColor;
	private int mProgressBackgroundColor;
	private boolean mIsThumbEnabled;
	/**
	 * When true, onDraw skips the background arc and fills the whole ring with the progress paint.
	 */
	private boolean mOverrdraw = false;

	public CircularProgressBar(Context context) {
		super(context);

		mIsThumbEnabled = true;
		updateProgressColor();
		mIsInitializing = false;
	}

	// 绘制背景圆环、进度圆弧以及滑块
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.translate(mTranslationOffsetX, mTranslationOffsetY);
		float progressRotation = getCurrentRotation();
		if (!mOverrdraw) {
			// Starts at 270 degrees, the top, and sweeps counter-clockwise over the part that
			// progress has not covered. At progress 0.25 the rotation is 90, so the sweep is -270.
			canvas.drawArc(mCircleBounds, 270, -(360 - progressRotation), false,
					mBackgroundColorPaint);
		}
		canvas.drawArc(mCircleBounds, 270, (mOverrdraw ? 360 : progressRotation), false, mProgressColorPaint);
		// Half-disc caps of stroke width round off the arc: one is rotated to the progress end and
		// one stays fixed at the top. At 0 or 360 degrees the arc has no visible end, so no caps
		// are drawn.
		if (progressRotation > 0 && progressRotation < 360) {
			canvas.save();
			canvas.rotate(progressRotation - 90);
			canvas.drawArc(mSemicircleRect, 0, 180, true, mThumbColorPaint);
			canvas.restore();
			canvas.save();
			canvas.rotate(-90);
			canvas.drawArc(mSemicircleRect, 0, -180, true, mThumbColorPaint);
			canvas.restore();
		}

		if (isThumbEnabled() && mThumbDrawable != null && progressRotation > 0 && progressRotation < 360) {
			canvas.save();
			// The thumb bounds sit at the angle-0 point (radius, 0), so rotating by progress minus
			// 90 moves the thumb onto the arc end. At progress 0 the rotation is -90, which is the
			// top.
			canvas.rotate(progressRotation - 90);
			mThumbDrawable.draw(canvas);
			canvas.restore();
		}
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int minWidth = getSuggestedMinimumWidth();
		final int minHeight = getSuggestedMinimumHeight();
		final int viewHeight = getDefaultSize(minHeight, heightMeasureSpec);
		final int viewWidth = getDefaultSize(minWidth, widthMeasureSpec);
		final int min = Math.min(viewWidth, viewHeight);

		setMeasuredDimension(min, min);

		final float halfWidth = min * 0.5f;
		final float halfHeight = min * 0.5f;

		// Shrinks the radius so both the stroke and the thumb fit inside the square. For a 200 px
		// view with stroke 10 and no thumb, the radius is 100 - 5 = 95. The stroke halving is
		// integer division.
		mRadius = halfWidth - Math.max(mCircleStrokeWidth / 2, mThumbRadius);
		mCircleBounds.set(-mRadius, -mRadius, mRadius, mRadius);

		final double angle = 0 * (Math.PI / 180d);
		mThumbBasePosX = (float) (mRadius * Math.cos(angle));
		mThumbBasePosY = (float) (mRadius * Math.sin(angle));
		// A stroke-wide square centered on the arc's angle-0 point, used for the end caps.
		mSemicircleRect.set(mThumbBasePosX - mCircleStrokeWidth / 2.0f, mThumbBasePosY - mCircleStrokeWidth / 2.0f, mThumbBasePosX + mCircleStrokeWidth / 2.0f, mThumbBasePosY + mCircleStrokeWidth / 2.0f);

		if (mThumbDrawable != null) {
			final int left = (int) (mThumbBasePosX - mThumbRadius);
			final int right = (int) (mThumbBasePosX + mThumbRadius);
			final int top = (int) (mThumbBasePosY - mThumbRadius);
			final int bottom = (int) (mThumbBasePosY + mThumbRadius);
			mThumbBound.set(left, top, right, bottom);
			mThumbDrawable.setBounds(mThumbBound);
		}

		mTranslationOffsetX = halfWidth + mHorizontalInset;
		mTranslationOffsetY = halfHeight + mVerticalInset;
	}

	private float getCurrentRotation() {
		return 360 * mProgress;
	}

	public void setWheelSize(final int dimension) {
		// The value is only stored here. It reaches the paints when a color setter rebuilds them,
		// and the radius on the next measure, so call this before setting colors.
		mCircleStrokeWidth = dimension;
	}

	private void updateBackgroundColor() {
		mBackgroundColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBackgroundColorPaint.setColor(mProgressBackgroundColor);
		mBackgroundColorPaint.setStyle(Paint.Style.STROKE);
		mBackgroundColorPaint.setStrokeWidth(mCircleStrokeWidth);
		invalidate();
	}

	private void updateProgressColor() {
		mProgressColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mProgressColorPaint.setColor(mProgressColor);
		mProgressColorPaint.setStyle(Paint.Style.STROKE);
		mProgressColorPaint.setStrokeWidth(mCircleStrokeWidth);

		mThumbColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mThumbColorPaint.setColor(mProgressColor);
		mThumbColorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		invalidate();
	}

	public float getProgress() {
		return mProgress;
	}

	public int getProgressColor() {
		return mProgressColor;
	}

	public boolean isThumbEnabled() {
		return mIsThumbEnabled;
	}

	public void setProgress(float progress) {
		// Equal and negative values are ignored, and values above 1 are clamped, so 1.5 becomes 1
		// (360 degrees).
		if (progress == mProgress || progress < 0) {
			return;
		}
		if (progress > 1) {
			mProgress = 1;
		} else {
			mProgress = progress;
		}
		if (!mIsInitializing) {
			invalidate();
		}
	}

	public void setProgressBackgroundColor(int color) {
		mProgressBackgroundColor = color;
		updateBackgroundColor();
	}

	public void setProgressColor(int color) {
		mProgressColor = color;
		updateProgressColor();
	}

	public void setThumbEnabled(boolean enabled) {
		this.mIsThumbEnabled = enabled;
	}

	public void setThumbDrawable(Drawable thumb) {
		mThumbDrawable = thumb;
		// Half the intrinsic width becomes the thumb radius. requestLayout makes onMeasure
		// recompute the radius and thumb bounds with it.
		mThumbRadius = mThumbDrawable.getIntrinsicWidth() / 2;
		requestLayout();
		invalidate();
	}

	/**
	 * Starts the animation to do the actual increment.
	 *
	 * @param progress Make sure the progress is not less than current progress. 0 < progress < 1.
	 * @param duration Update duration when increase using smooth scrolling.
	 */
	public void increaseProgressWithAnimation(float progress, final int duration) {
		// Rejects negative targets and ones below the current target. mTargetProgress returns to 0
		// when each animation ends, so after that any non-negative target is accepted.
		if (progress < 0 || (progress < mTargetProgress)) return;

		// Going backwards restarts from 0: with progress 0.8 and a new target of 0.3, the ring
		// animates from 0 to 0.3.
		if (progress < mProgress) {
			setProgress(0);
		}
		if (mAnimation != null && !mAnimation.hasEnded()) {
			clearAnimation();
		}
		final float oldProgress = mProgress;
		mTargetProgress = progress;
		final float diff = progress - mProgress;
		mAnimation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// Linear step from the start value: with old 0.2, target 0.6 and interpolated time
				// 0.5, the progress is 0.4.
				float p = oldProgress + diff * interpolatedTime;
				setProgress(p);
			}
		};
		mAnimation.setInterpolator(new LinearInterpolator());
		mAnimation.setDuration(duration);
		mAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override public void onAnimationStart(Animation animation) {
                /* ignore */
			}

			@Override public void onAnimationRepeat(Animation animation) {
                /* ignore */
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				clearAnimation();
				mAnimation = null;
				// Snaps to the exact target, then clears it so later calls are not held back by
				// it.
				setProgress(mTargetProgress);
				mTargetProgress = 0;
			}
		});
		startAnimation(mAnimation);
	}
}
