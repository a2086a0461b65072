/*
 * A determinate horizontal progress bar whose fill is a bitmap clipped from the left, so the
 * visible width follows the progress. increaseProgressWithAnimation steps the progress from a
 * start value to an end value with a decelerating custom Animation, then sets the exact end value
 * when the animation finishes. setProgressImmediately and stopAnimation both clear any such run.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.BitmapUtil;

public class ExamProgressBar extends ProgressBar {
	
    public ExamProgressBar(Context context) {
        super(context, null ,android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
        // The image must come back as a BitmapDrawable, or this cast throws.
        Drawable d = buildProgressBarDrawable((BitmapDrawable) BitmapUtil.getDrawable(context, "clearmaster_progress.png"));
        setProgressDrawable(d);
    }
    
    private Drawable buildProgressBarDrawable(BitmapDrawable bitmap) {
        return new ClipDrawable(bitmap, Gravity.LEFT, ClipDrawable.HORIZONTAL);
    }
    
    public void increaseProgressWithAnimation(int curProgress, int newProgress, int animDuration) {
        // Only the outer ends are clamped. With max 100, a current value of -5 and a new value of
        // 120, the run goes from 0 to 100. A new value below the current one gives a negative
        // length, and the bar counts down.
        final int startProgress = Math.max(0, curProgress);
        final int endProgress = Math.min(getMax(), newProgress);
        Animation anim = getAnimation();
        if (anim != null) 
        {
            clearAnimation();
        }
        final int animLength = endProgress - startProgress;
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The int cast truncates, so a frame can fall short of the true value. The end
                // listener then sets endProgress exactly.
                int animProgress =  startProgress + (int) (animLength * interpolatedTime);
                setProgress(animProgress);
            }
        };
        animation.setDuration(animDuration);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }
            public void onAnimationRepeat(Animation animation) {
            }
            public void onAnimationEnd(Animation animation) {
            	clearAnimation();
                setProgress(endProgress);
            }
        });
        startAnimation(animation);
    }
    
    public void setProgressImmediately(int progress)
    {
    	stopAnimation();
    	setProgress(progress);
    }
    
    public void stopAnimation()
    {
   	 clearAnimation();
    }
}
