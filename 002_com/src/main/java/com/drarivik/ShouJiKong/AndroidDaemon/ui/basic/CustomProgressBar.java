/*
 * ProgressBar whose setProgress also writes the value followed by a percent sign into percentView
 * when that field is non-null.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.TextView;

public class CustomProgressBar extends ProgressBar {
	private static final String TAG = CustomProgressBar.class.getSimpleName();
	
	private TextView percentView = null;

	public CustomProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// A progress of 42 shows as "42%"; the value is not scaled against getMax().
		if (percentView != null)
			percentView.setText(progress + "%");
	}
}
