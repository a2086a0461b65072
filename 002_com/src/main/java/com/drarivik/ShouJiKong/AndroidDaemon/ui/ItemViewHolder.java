/*
 * Caches the text and icon views of a grid row's left and right cells.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui;

import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppIconImageView;

final class ItemViewHolder {
	public TextView leftText;
	public TextView rightText;
	public AppIconImageView leftIcon;
	public AppIconImageView rightIcon;
}
