package com.drarivik.ShouJiKong.AndroidDaemon.logic.basic;

/**
 * A package change that TaskQueue waits for: id 0 upgrade to versionCode value, 1 install, 2
 * removal, of the package name. Dropped when not seen within ten minutes.
 */
public final class TimedEntry {

	/**
	 * Ten minutes in milliseconds: 10 * 60 * 1000 = 600000.
	 */
	private static final long LIFETIME = 10 * 60 * 1000L;

	final int id;
	final String name;
	final long value;
	/**
	 * Volatile so that a mark set on one thread is seen by the thread that checks it.
	 */
	volatile boolean used = false;
	private final long created = System.currentTimeMillis();

	public TimedEntry(int id, String name, long value) {
		this.id = id;
		this.name = name;
		this.value = value;
	}

	/**
	 * Wall-clock time, so changing the phone's clock moves the expiry.
	 */
	final boolean isExpired() {
		return System.currentTimeMillis() - created > LIFETIME;
	}
}
