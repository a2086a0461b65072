package com.drarivik.ShouJiKong.AndroidDaemon.Common.dialog;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/**
 * Background and text colours of a dialog button (DialogUtil.loadButtonStyle fills them).
 */
public class ButtonStyle {
	public Drawable background;
	public ColorStateList textColor;
	/**
	 * The dialog whose button this styles.
	 */
	final DialogConfig config;

	public ButtonStyle(DialogConfig config) {
		this.config = config;
	}
}
