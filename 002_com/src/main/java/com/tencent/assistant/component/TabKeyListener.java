package com.tencent.assistant.component;

import android.view.KeyEvent;
import android.view.View;

/** Keys on a tab indicator: the arrows and centre stay with the tabs, the others go to the tab's content. */
class TabKeyListener implements View.OnKeyListener {
	private final BottomTabHost host;

	TabKeyListener(BottomTabHost host) {
		this.host = host;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_ENTER:
			// false lets these keys move focus among the tab indicators.
			return false;
		default:
			// Focus moves into the content first so the key lands on a focused view there.
			host.tabContent.requestFocus(View.FOCUS_FORWARD);
			return host.tabContent.dispatchKeyEvent(event);
		}
	}
}
