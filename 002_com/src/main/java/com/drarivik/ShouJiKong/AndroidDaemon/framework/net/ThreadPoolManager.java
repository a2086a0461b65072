/*
 * Lazily created holder of two ThreadPoolExecutors. Each has 4 core threads, a maximum of 64, a
 * 1-second idle timeout, and threads named "MoreAsyncTask #n" from one shared counter. The bounded
 * pool queues 4 tasks and only then adds threads; the unbounded pool's queue never fills, so it
 * stays at 4 threads. shutdown stops both pools, and the next execute call rebuilds a pool on the
 * same queue.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.framework.net;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * MoreAsyncTask使用的线程池
 * 
 */
public final class ThreadPoolManager {

	private static ThreadPoolManager instance = null;

	// 下面的这些异步任务线程池只是用来执行一个任务队列而已
	private ThreadFactory threadFactory = new ThreadFactory() {
		private final AtomicInteger counter = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			return new Thread(r, "MoreAsyncTask #" + counter.getAndIncrement());
		}
	};

	private BlockingQueue<Runnable> _boundedQueue = null;
	public ThreadPoolExecutor boundedExecutor = null;
	private BlockingQueue<Runnable> _unboundedQueue = null;
	public ThreadPoolExecutor unboundedExecutor = null;

	public static synchronized ThreadPoolManager getInstance() {
		if (instance == null)
			instance = new ThreadPoolManager();
		return instance;
	}

	public ThreadPoolManager() {
		// 有界队列，容量为4
		_boundedQueue = new LinkedBlockingQueue<Runnable>(4);
		// 核心4个线程，最大64个线程
		boundedExecutor = new ThreadPoolExecutor(4, 64, 1, TimeUnit.SECONDS,
				_boundedQueue, threadFactory);
		_unboundedQueue = new LinkedBlockingQueue<Runnable>();
		unboundedExecutor = new ThreadPoolExecutor(4, 64, 1, TimeUnit.SECONDS,
				_unboundedQueue, threadFactory);
	}

	/**
	 * With 4 busy core threads and 4 queued tasks, the next task starts a fifth thread. Beyond 64
	 * threads plus 4 queued tasks, execute throws RejectedExecutionException.
	 */
	public synchronized void executeBounded(Runnable r) {
		if (boundedExecutor == null || boundedExecutor.isShutdown()) {
			boundedExecutor = new ThreadPoolExecutor(4, 64, 1,
					TimeUnit.SECONDS, _boundedQueue, threadFactory);
		}
		boundedExecutor.execute(r);
	}

	public synchronized void executeUnbounded(Runnable r) {
		if (unboundedExecutor == null || unboundedExecutor.isShutdown()) {
			unboundedExecutor = new ThreadPoolExecutor(4, 64, 1,
					TimeUnit.SECONDS, _unboundedQueue, threadFactory);
		}
		unboundedExecutor.execute(r);
	}

	/**
	 * shutdownNow interrupts running tasks and drops pending ones; setting the fields to null is
	 * what lets the execute methods rebuild the pools.
	 */
	public void shutdown() {
		if (boundedExecutor != null) {
			boundedExecutor.shutdownNow();
			boundedExecutor = null;
		}

		if (_boundedQueue != null) {
			_boundedQueue.clear();
		}

		if (unboundedExecutor != null) {
			unboundedExecutor.shutdownNow();
			unboundedExecutor = null;
		}

		if (_unboundedQueue != null) {
			_unboundedQueue.clear();
		}
	}
}
