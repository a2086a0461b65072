package com.tencent.assistant.component;

import android.content.Context;
import android.util.AttributeSet;

/** The state button of an app in the update lists: it updates the app and shows the download's progress. */
public class AppUpdateStateButton extends AppStateButton {

	/**
	 * Both constructors only pass through, so all behaviour comes from AppStateButton.
	 */
	public AppUpdateStateButton(Context context) {
		super(context);
	}

	public AppUpdateStateButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
