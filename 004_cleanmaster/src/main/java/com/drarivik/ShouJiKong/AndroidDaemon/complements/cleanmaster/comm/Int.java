package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm;

/**
 * A mutable int, for a value handed back through a parameter.
 */
public class Int {
	/**
	 * Starts at 0; the callee writes it, and the caller reads it afterwards.
	 */
	public int value;
}
