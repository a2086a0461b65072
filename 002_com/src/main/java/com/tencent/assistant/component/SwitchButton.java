package com.tencent.assistant.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ToggleButton;

/** An on/off button that tells its listener each time the user turns it. */
public class SwitchButton extends ToggleButton {

	public interface OnSwitchButtonClickListener {
		void onSwitchButtonClick(View view, boolean checked);
	}

	private OnSwitchButtonClickListener listener;

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSwitchButtonClickListener(OnSwitchButtonClickListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		// super toggles first, so isChecked below is the new value; setChecked from code does not
		// reach the listener.
		boolean handled = super.performClick();
		if (listener != null) {
			listener.onSwitchButtonClick(this, isChecked());
		}
		return handled;
	}
}
