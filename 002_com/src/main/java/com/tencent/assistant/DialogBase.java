package com.tencent.assistant;

/** What every dialog of the app carries: its statistics code and whether Back closes it. */
public class DialogBase {
	public int code;
	/**
	 * False by default, so Back keeps the dialog unless set.
	 */
	public boolean cancelable;
}
