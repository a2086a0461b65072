/*
 * EditText whose constructors all set the IME action to Done, and which hides the soft keyboard
 * whenever an Enter key event passes through it.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class CustomEditText extends EditText {

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setImeOptions(EditorInfo.IME_ACTION_DONE);
	}

	public CustomEditText(Context context) {
		super(context);
		this.setImeOptions(EditorInfo.IME_ACTION_DONE);
	}

	public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setImeOptions(EditorInfo.IME_ACTION_DONE);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		// Both the down and the up Enter events hide the keyboard; the event still goes on to
		// EditText afterwards, so its normal Enter handling runs.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if(mgr != null) {
				mgr.hideSoftInputFromWindow(this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
