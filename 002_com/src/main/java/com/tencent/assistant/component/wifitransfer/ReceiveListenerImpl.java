package com.tencent.assistant.component.wifitransfer;

import com.tencent.assistant.adapter.wifitransfer.ReceiveListener;
import com.tencent.assistant.adapter.wifitransfer.WifiReceiveAdapter;

/** The received list changed: its loading view goes away, or gives way to "no records yet". */
class ReceiveListenerImpl implements ReceiveListener {
	private final WifiTransferContentView view;

	ReceiveListenerImpl(WifiTransferContentView view) {
		this.view = view;
	}

	public void onCountChanged(WifiReceiveAdapter adapter, int count) {
		// The list may not be built yet; then the change is ignored.
		if (view.receiveList != null) {
			// Any positive count clears the custom view; zero shows the no-records view.
			view.receiveList.setCustomView(count > 0 ? null : view.createReceiveEmptyView());
		}
	}
}
