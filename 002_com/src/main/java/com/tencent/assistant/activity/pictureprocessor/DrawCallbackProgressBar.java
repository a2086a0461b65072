package com.tencent.assistant.activity.pictureprocessor;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** A progress bar that tells its listener each time it draws. */
public class DrawCallbackProgressBar extends ProgressBar {
	private PicProgressListener listener;

	public DrawCallbackProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgressListener(PicProgressListener listener) {
		this.listener = listener;
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// Runs after the bar has drawn, on every frame, so the listener's work adds to each draw.
		super.onDraw(canvas);
		if (listener != null) {
			listener.updateProgress();
		}
	}
}
