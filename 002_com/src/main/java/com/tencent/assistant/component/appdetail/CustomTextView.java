package com.tencent.assistant.component.appdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The title of a block of apps: when it comes on screen, the block reports that it was seen. */
public class CustomTextView extends TextView {

	/** A block of apps that reports it was seen. */
	public interface CustomTextViewInterface {
		void reportStat();
	}

	private CustomTextViewInterface textViewInterface;

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextViewInterface(CustomTextViewInterface i) {
		textViewInterface = i;
	}

	@Override
	protected void onAttachedToWindow() {
		// Reported on every attach to a window, not only the first; with no interface set, nothing
		// is reported.
		super.onAttachedToWindow();
		if (textViewInterface != null) {
			textViewInterface.reportStat();
		}
	}
}
