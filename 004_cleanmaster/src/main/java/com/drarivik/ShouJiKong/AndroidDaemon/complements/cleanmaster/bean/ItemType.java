/*
 * Holds two int constants, 0 and 1, naming item kinds.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean;

public final class ItemType {
	/**
	 * Application
	 */
	public static final int APP = 0;
	public static final int PUSHRECORD_WIDGET = 1;
}
