package com.tencent.assistant.adapter;

import com.tencent.assistant.component.invalidater.ViewInvalidateMessage;
import com.tencent.assistant.component.invalidater.ViewInvalidateMessageHandler;

/** Applies the download list's update messages once the list is ready. */
class InvalidateMessageHandler extends ViewInvalidateMessageHandler {
	private final DownloadInfoMultiAdapter adapter;

	InvalidateMessageHandler(DownloadInfoMultiAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void handleInvalidate(ViewInvalidateMessage message) {
		// Only passes the message on; the adapter applies it to the download list.
		adapter.handleInvalidateMessage(message);
	}
}
