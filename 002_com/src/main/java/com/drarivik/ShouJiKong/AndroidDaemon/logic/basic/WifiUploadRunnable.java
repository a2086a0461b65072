package com.drarivik.ShouJiKong.AndroidDaemon.logic.basic;

/**
 * The worker thread of ApkMd5Engine: hashes the queued apks and saves and reports the results.
 */
final class WifiUploadRunnable implements Runnable {

	final ApkMd5Engine engine;

	WifiUploadRunnable(ApkMd5Engine engine, byte ignored) {
		this.engine = engine;
	}

	/**
	 * All the work happens in ApkMd5Engine.processPendingQueue, on the thread that runs this.
	 */
	@Override
	public void run() {
		ApkMd5Engine.processPendingQueue(engine);
	}
}
