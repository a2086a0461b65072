package com.drarivik.ShouJiKong.AndroidDaemon.Common.dialog;

import android.widget.Button;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;

/**
 * The data of an uninstall dialog: the app it asks about and the row's uninstall button.
 */
public class DialogTag {
	/**
	 * The row's button, kept so the row can be updated after the dialog closes.
	 */
	public ListAppBean bean;
	public Button button;
}
