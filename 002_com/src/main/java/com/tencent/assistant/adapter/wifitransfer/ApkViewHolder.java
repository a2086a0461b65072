package com.tencent.assistant.adapter.wifitransfer;

import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.assistant.component.txscrollview.TXImageView;

/** The views of a media cell: its picture, its name and the check mark of a selected item. */
public class ApkViewHolder {
	public TXImageView thumbnail;
	public TextView label;
	public ImageView checkbox;

	/**
	 * Sets nothing; subclasses add their own views and pass the adapter through.
	 */
	public ApkViewHolder(WifiTransferMediaAdapter adapter) {
	}
}
