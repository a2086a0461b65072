package com.tencent.assistant.component;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.assistant.component.txscrollview.TXImageView;

/** The icon of an app; while the app downloads it is shown dimmed under the progress. */
public class AppIconImageView extends TXImageView {

	public AppIconImageView(Context context) {
		super(context);
	}

	public AppIconImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Half alpha while downloading, full otherwise; only the alpha changes, so the image stays as
	 * it is.
	 */
	public void showDownloadState(boolean downloading) {
		setAlpha(downloading ? 0.5f : 1f);
	}
}
