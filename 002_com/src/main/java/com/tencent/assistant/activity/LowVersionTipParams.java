package com.tencent.assistant.activity;

import com.tencent.assistant.DialogInfo;

/** The "version too low" tip of the main screen: its button closes the tip. */
public class LowVersionTipParams extends DialogInfo {

	/**
	 * Only passes the main screen on to the dialog info; nothing else is set.
	 */
	public LowVersionTipParams(MainActivity activity) {
		super(activity);
	}
}
