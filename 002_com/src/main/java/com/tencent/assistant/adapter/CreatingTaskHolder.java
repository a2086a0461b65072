package com.tencent.assistant.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/** The views of the download list's "creating" row. */
class CreatingTaskHolder {
	View root;
	View loadingContainer;
	ImageView icon;
	TextView statusText;
	Button retryBtn;
	ImageView lastLine;

	/**
	 * The adapter is not kept, and all view fields start null.
	 */
	CreatingTaskHolder(DownloadInfoMultiAdapter adapter) {
	}
}
