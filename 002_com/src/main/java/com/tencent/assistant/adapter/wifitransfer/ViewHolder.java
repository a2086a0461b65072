package com.tencent.assistant.adapter.wifitransfer;

import android.widget.TextView;

/** A row of the received list: a group title, or a row of cells. */
class ViewHolder {
	TextView titleView;
	ItemRowHolder rowHolder;

	/**
	 * The constructor sets nothing; both fields stay null until assigned.
	 */
	ViewHolder(WifiReceiveAdapter adapter) {
	}
}
