package com.tencent.assistant.component;

import android.graphics.drawable.Drawable;
import android.view.animation.Animation;

/** When the header's background has faded out, it takes the next colour (the files' total size level). */
public class ScanFadeOutListener implements Animation.AnimationListener {
	private final ApkScanningHeaderView header;
	private final Drawable next;

	public ScanFadeOutListener(ApkScanningHeaderView header, Drawable next) {
		this.header = header;
		this.next = next;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The background of bgView changes only after the fade-out; setBackgroundDrawable is the
		// older name of setBackground.
		header.bgView.setBackgroundDrawable(next);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
