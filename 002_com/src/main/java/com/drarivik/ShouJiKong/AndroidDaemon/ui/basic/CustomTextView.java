/*
 * TextView that reports ACTION_MOVE touches as not handled, skipping TextView's own touch handling
 * for them, and passes every other action to TextView.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class CustomTextView extends TextView {

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomTextView(Context context) {
		super(context);
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// getActionMasked strips the pointer index, so moves with several fingers are caught as
		// well.
		if(event.getActionMasked() == MotionEvent.ACTION_MOVE)
			return false;
		return super.onTouchEvent(event);
	}

}
