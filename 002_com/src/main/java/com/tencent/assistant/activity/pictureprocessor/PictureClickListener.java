package com.tencent.assistant.activity.pictureprocessor;

import android.view.View;

/** A tap on a picture closes the picture screen. */
public class PictureClickListener implements View.OnClickListener {
	private final ShowPictureActivity activity;

	public PictureClickListener(ShowPictureActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// Any tap ends the activity, whichever picture is shown.
		activity.finish();
	}
}
