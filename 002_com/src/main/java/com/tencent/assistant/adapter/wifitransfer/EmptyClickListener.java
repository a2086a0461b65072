package com.tencent.assistant.adapter.wifitransfer;

import android.view.View;

/** The click of an unused cell of the received list's last row: it does nothing. */
class EmptyClickListener implements View.OnClickListener {
	EmptyClickListener(WifiReceiveAdapter adapter) {
	}

	/**
	 * Does nothing, so tapping a blank cell has no effect.
	 */
	public void onClick(View v) {
	}
}
