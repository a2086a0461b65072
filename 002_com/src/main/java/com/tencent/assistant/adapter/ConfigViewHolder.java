package com.tencent.assistant.adapter;

import android.widget.TextView;

import com.tencent.assistant.component.txscrollview.TXImageView;

/** The views of an app detail's extra entry row: its icon and text. */
public class ConfigViewHolder {
	/**
	 * The owning adapter, set once and never changed.
	 */
	final AppDetailAppCfgAdapter adapter;
	TXImageView icon;
	TextView desc;

	public ConfigViewHolder(AppDetailAppCfgAdapter adapter) {
		this.adapter = adapter;
	}
}
