package com.tencent.assistant.component.appdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The detail page's strip that holds its tabs. */
public class CustomLinearLayout extends LinearLayout {

	/**
	 * Has only the constructor that XML inflation uses.
	 */
	public CustomLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
