package com.drarivik.ShouJiKong.AndroidDaemon.logic.bean;

/**
 * The dialog that a push message may show: its title, its notice and whether to show it.
 */
public final class DialogInfo {
	/**
	 * The fields are public; the getters read the same values, and showDialog has no getter.
	 */
	public String title;
	public String notice;
	public boolean showDialog;

	public String getTitle() {
		return title;
	}

	public String getNotice() {
		return notice;
	}
}
