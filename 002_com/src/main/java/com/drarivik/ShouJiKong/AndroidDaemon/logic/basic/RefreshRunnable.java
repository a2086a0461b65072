/*
 * Runnable that calls ImageRequestManager.refresh on its stored manager each time it runs.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.basic;

final class RefreshRunnable implements Runnable {

	final ImageRequestManager manager;

	private RefreshRunnable(ImageRequestManager manager) {
		super();
		this.manager = manager;
	}

	/**
	 * The byte argument is unused here.
	 */
	RefreshRunnable(ImageRequestManager manager, byte ignored) {
		this(manager);
	}

	@Override
	public void run() {
		ImageRequestManager.refresh(manager);
	}

}
