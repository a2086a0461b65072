package com.drarivik.export_jar.media;

import com.drarivik.export_jar.common.log.Logger;
import com.drarivik.export_jar.manager.ConnectionListener;
import com.drarivik.export_jar.media.bean.MediaInfo;

/**
 * 后台处理任务
 */

final class WorkerRunnable implements Runnable {
	final ThumbnailWorker2 worker;

	WorkerRunnable(ThumbnailWorker2 worker) {
		this.worker = worker;
	}

	@Override
	public final void run() {
		// Also ends when the connection drops; the next requestThumbnail starts a fresh thread
		// once this one has exited.
		while (worker.running && ConnectionListener.getInstance().isConnected()) {
			worker.lock.lock();
			MediaInfo info = null;
			try {
				if (worker.queue.size() <= 0) {
					// An idle worker forgets every finished id, so ids become requestable again
					// after each drain.
					worker.factory.clearRequested();
					worker.notEmpty.await();
				}
				// Rechecked because the wake-up may come from clearQueue or stop rather than a new
				// item.
				if (worker.queue.size() > 0) {
					info = worker.queue.get(0);
					worker.queue.remove(0);
					Logger.info("CThumbnailFactoryNew", "get(0) remove(0) threadId = " + worker.threadId);
				}
				// Released before the slow thumbnail work so producers can enqueue meanwhile.
				worker.lock.unlock();

				if (info != null) {
					Logger.info("CThumbnailFactoryNew", "run id:" + info.getId() + " threadId = " + worker.threadId);
					if (worker.createThumbnail(info)) {
						worker.factory.markRequested(info.getId());
					}
				} else {
					Logger.info("CThumbnailFactoryNew", "run id info == null threadId = " + worker.threadId);
				}

				Thread.sleep(50);
			} catch (InterruptedException ex) {
				// Only reached from await, where the lock is held; interrupts from the later sleep
				// would reach here without the lock.
				worker.lock.unlock();
			}
		}
		Logger.info("CThumbnailFactoryNew", "runThread over threadID = " + worker.threadId);
		worker.factory.clearRequested();
		worker.clearQueue();
		worker.running = false;
	}
}
