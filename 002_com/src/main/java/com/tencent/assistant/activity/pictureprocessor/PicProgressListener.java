package com.tencent.assistant.activity.pictureprocessor;

/** Told each time the loading progress bar draws, to update the progress shown. */
public interface PicProgressListener {
	/**
	 * Called from onDraw on the UI thread, once per frame drawn.
	 */
	void updateProgress();
}
