package com.tencent.assistant.component;

import android.view.View;
import android.widget.TextView;

/** The views of one row of a list dialog. */
public class ListItemViewHolder {
	public TextView textView;
	public View line1;
	public View line2;

	/**
	 * Sets no field; whoever builds the holder fills in all three views.
	 */
	public ListItemViewHolder(ListDialogAdapter adapter) {
	}
}
