package com.drarivik.ShouJiKong.AndroidDaemon.Common.dialog;

import android.widget.Button;

/**
 * The data of the upgrade list's one-key-update dialog: the download type it was asked for and the
 * button that asked.
 */
public class DialogButtonInfo {
	/**
	 * The download type the pressed button asked for.
	 */
	public int type;
	public Button button;
}
