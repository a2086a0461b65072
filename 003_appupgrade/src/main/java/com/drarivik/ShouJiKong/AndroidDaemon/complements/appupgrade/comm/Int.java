package com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.comm;

/**
 * 可变的int, used as an out parameter
 */
public class Int {

	/**
	 * Public and mutable, so a callee can return a result through the caller's instance.
	 */
	public int value;

	public Int(int value) {
		this.value = value;
	}
}
