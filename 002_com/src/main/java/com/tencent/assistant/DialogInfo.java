package com.tencent.assistant;

import android.content.Context;

/** What a dialog shows: title, message and button text; subclasses act on the button. */
public class DialogInfo {
	public final Context context;
	public String title;
	public String message;
	public String positiveButtonText;

	public DialogInfo(Context context) {
		this.context = context;
	}

	/** Called when the button is pressed; the dialog closes then. */
	public void onPositiveClick() {
	}
}
