package com.tencent.assistant.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

/** The full-screen picture: shows a bitmap, frames while loading, and fades out when closed. */
public class AnimationImageView extends ImageView {
	private Animation.AnimationListener animationListener;
	private Drawable scrollbar;
	private Drawable wideScrollbar;

	public AnimationImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Width of the picture shown, or of the view without one. */
	public int getContentWidth() {
		// Without a picture the view's own size is used, e.g. 0 before the first layout.
		return getDrawable() == null ? getWidth() : getDrawable().getIntrinsicWidth();
	}

	public int getContentHeight() {
		return getDrawable() == null ? getHeight() : getDrawable().getIntrinsicHeight();
	}

	public void setScrollbarDrawable(Drawable d) {
		scrollbar = d;
	}

	public void setWideScrollbarDrawable(Drawable d) {
		wideScrollbar = d;
	}

	public void setAnimationListener(Animation.AnimationListener listener) {
		animationListener = listener;
	}

	public void setFrames(int[] resIds) {
		AnimationDrawable frames = new AnimationDrawable();
		for (int id : resIds) {
			// Each frame shows for 100 ms, so ten frames loop once a second.
			frames.addFrame(getResources().getDrawable(id), 100);
		}
		setImageDrawable(frames);
	}

	public void startFrames(int[] resIds) {
		// Replaces whatever picture was shown; getDrawable then holds the AnimationDrawable cast
		// on the next line.
		setFrames(resIds);
		((AnimationDrawable) getDrawable()).start();
	}

	/** Fades the picture out, telling the listener; false when there is nothing to fade. */
	public boolean playAnimation(Animation.AnimationListener listener) {
		if (getDrawable() == null) {
			return false;
		}
		Animation fade = new AlphaAnimation(1f, 0f);
		// Fades from fully shown to clear over 300 ms.
		fade.setDuration(300);
		// A listener passed here is used instead of the one set earlier, for this fade only.
		fade.setAnimationListener(listener != null ? listener : animationListener);
		startAnimation(fade);
		return true;
	}
}
