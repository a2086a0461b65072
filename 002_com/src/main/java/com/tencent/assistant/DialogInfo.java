package com.tencent.assistant;

import android.content.Context;

/** What a one-button dialog shows: title, message and button text; subclasses act on the button. */
public class DialogInfo extends DialogBase {
	/**
	 * Final: the dialog shows in the context it was built with; subclasses pass their activity.
	 */
	public final Context context;
	public String title;
	public String content;
	public String buttonText;
	/** Whether the dialog closes when its button is pressed (it always does). */
	public boolean autoDismiss;

	public DialogInfo(Context context) {
		this.context = context;
	}

	/** Called when the button is pressed; the dialog closes then. */
	public void onPositiveClick() {
	}
}
