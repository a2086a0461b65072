package com.tencent.assistant.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs short background tasks on a small pool of threads. */
public class TemporaryThreadManager {
	private static final TemporaryThreadManager instance = new TemporaryThreadManager();
	/**
	 * At most 3 tasks run at once; further ones wait in the pool's unbounded queue.
	 */
	private final ExecutorService pool = Executors.newFixedThreadPool(3);

	public static TemporaryThreadManager get() {
		return instance;
	}

	public void start(Runnable task) {
		// Tasks run in submission order only up to the three threads; there is no ordering between
		// them.
		pool.execute(task);
	}
}
