package com.tencent.assistant.adapter.wifitransfer;

import java.util.ArrayList;

/** The cells of one row of the received list, one holder per column. */
class ItemRowHolder {
	final ArrayList<GridItemHolder> holders = new ArrayList<GridItemHolder>();

	ItemRowHolder(WifiReceiveAdapter adapter) {
		// There is one holder for every column, even when the row has fewer items.
		for (int i = 0; i < adapter.columnCount; i++) {
			holders.add(new GridItemHolder());
		}
	}
}
