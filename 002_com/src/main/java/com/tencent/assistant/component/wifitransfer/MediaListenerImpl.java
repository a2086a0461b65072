package com.tencent.assistant.component.wifitransfer;

import com.tencent.assistant.adapter.wifitransfer.MediaListener;
import com.tencent.assistant.adapter.wifitransfer.WifiTransferMediaAdapter;
import com.tencent.assistant.component.txscrollview.TXScrollViewBase;

/**
 * A media tab's list loaded: its loading view goes away, or, when the phone has nothing of its
 * kind, gives way to the "no data" text.
 */
class MediaListenerImpl implements MediaListener {
	private final WifiTransferContentView view;

	MediaListenerImpl(WifiTransferContentView view) {
		this.view = view;
	}

	public void onCountChanged(WifiTransferMediaAdapter adapter, int count) {
		show(listOf(adapter), count);
	}

	/**
	 * onEmpty names no adapter, so every tab whose adapter is set and still holds nothing gets its
	 * empty text.
	 */
	public void onEmpty() {
		WifiTransferMediaAdapter[] adapters = {view.imageAdapter, view.apkAdapter, view.avAdapter};
		for (WifiTransferMediaAdapter adapter : adapters) {
			if (adapter != null && adapter.getCount() == 0) {
				show(listOf(adapter), 0);
			}
		}
	}

	/**
	 * Matched by identity; an adapter that is none of the three yields null, which show ignores.
	 */
	private TXScrollViewBase listOf(WifiTransferMediaAdapter adapter) {
		if (adapter == view.imageAdapter) {
			return view.pictureGrid;
		} else if (adapter == view.apkAdapter) {
			return view.apkGrid;
		}
		return adapter == view.avAdapter ? view.avList : null;
	}

	private void show(TXScrollViewBase list, int count) {
		if (list != null) {
			// A null custom view clears the loading view; zero items put the empty text in its
			// place.
			list.setCustomView(count > 0 ? null : view.createEmptyTextView());
		}
	}
}
