package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.utils;

/**
 * Polled by long file walks; true stops them.
 */
public interface IProgressCtrl {
	/**
	 * PathOperFunc asks before each file or folder, so a stop takes effect at the next entry.
	 */
	public boolean isStop();
}
