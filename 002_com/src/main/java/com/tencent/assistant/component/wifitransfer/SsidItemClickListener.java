package com.tencent.assistant.component.wifitransfer;

import android.net.wifi.ScanResult;
import android.view.View;
import android.widget.AdapterView;

/** A network of the list picked: the listener joins it. */
class SsidItemClickListener implements AdapterView.OnItemClickListener {
	private final WifiTransferSSIDListView view;

	SsidItemClickListener(WifiTransferSSIDListView view) {
		this.view = view;
	}

	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		if (view.listener != null) {
			// The row is read from the parent, and the cast expects every row to be a ScanResult.
			view.listener.onSsidItemClick((ScanResult) parent.getItemAtPosition(position));
		}
	}
}
