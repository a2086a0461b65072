package com.tencent.assistant.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/** A one-line text that scrolls (marquee) when it is longer than the view, focused or not. */
public class TextViewEllipsisScroll extends TextView {

	public TextViewEllipsisScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 repeats the marquee without end.
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		// A marquee runs only in a focused view, so always answering true keeps it scrolling
		// without focus.
		return true;
	}
}
