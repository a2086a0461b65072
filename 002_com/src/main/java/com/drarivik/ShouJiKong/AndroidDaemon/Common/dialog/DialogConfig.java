package com.drarivik.ShouJiKong.AndroidDaemon.Common.dialog;

/**
 * What a dialog of DialogUtil shows (title, message, button texts and styles), and the data and
 * index that its ClickListener gets back.
 */
public class DialogConfig {
	public String title;
	public String message;
	public String leftText;
	public String rightText;
	public ButtonStyle leftStyle;
	public ButtonStyle rightStyle;
	/**
	 * Not shown by the dialog; it only travels to the ClickListener, together with index.
	 */
	public Object data;
	public int index;
}
