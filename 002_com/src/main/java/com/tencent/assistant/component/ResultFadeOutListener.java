package com.tencent.assistant.component;

import android.graphics.drawable.Drawable;
import android.view.animation.Animation;

/** When the header's background has faded out, it takes the next colour (the files' total size level). */
public class ResultFadeOutListener implements Animation.AnimationListener {
	private final ApkResultHeaderView header;
	private final Drawable next;

	public ResultFadeOutListener(ApkResultHeaderView header, Drawable next) {
		this.header = header;
		this.next = next;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The next background is set only once the fade-out ends, so the old colour stays visible
		// until then.
		header.applyBackground(next);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
