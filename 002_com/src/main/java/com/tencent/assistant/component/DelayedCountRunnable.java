package com.tencent.assistant.component;

import android.view.View;

import com.drarivik.ShouJiKong.AndroidDaemon.R;

/** Shows the download count on the title bar's download button. */
public class DelayedCountRunnable implements Runnable {
	private final DownloadProgressButton button;
	private final int count;

	public DelayedCountRunnable(DownloadProgressButton button, int count) {
		this.button = button;
		this.count = count;
	}

	/**
	 * Must run on the main thread, since it touches views; the count is fixed when the runnable is
	 * made.
	 */
	public void run() {
		button.countText.setText(String.valueOf(count));
		button.countText.setVisibility(View.VISIBLE);
		button.arrowImage.setImageResource(R.drawable.icon_xiazai_empty);
	}
}
