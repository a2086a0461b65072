package com.tencent.assistant.component;

import android.content.Context;
import android.view.View;

/** The title bar's download button opens the download manager. */
public class DownloadButtonClickListener implements View.OnClickListener {
	private final Context context;

	public DownloadButtonClickListener(DownloadProgressButton button, Context context) {
		this.context = context;
	}

	public void onClick(View v) {
		// The screen is named by a class name string, so renaming the activity breaks this without
		// a compile error.
		ScreenStarter.open(context, "com.tencent.assistant.activity.DownloadActivity");
	}
}
