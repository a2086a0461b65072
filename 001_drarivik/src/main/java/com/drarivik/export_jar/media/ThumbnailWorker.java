/*
 * Background thread that drains a first-in, first-out queue of media ids. For each id it makes
 * sure the item has a thumbnail, then reports it through ThumbnailManager.sendSingleImageInfo with
 * code 24578. The queue is guarded by the write lock. run stops as soon as the queue is empty, so
 * ids must be enqueued before ensureStarted or while the thread is still running.
 */
package com.drarivik.export_jar.media;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import com.drarivik.export_jar.common.log.Logger;

final class ThumbnailWorker extends Thread {

	ReentrantReadWriteLock lock;
	final ThumbnailManager owner;
	private List<Long> pendingIds;

	private ThumbnailWorker(ThumbnailManager thumbnailmanager) {
		super();
		pendingIds = new LinkedList<Long>();
		lock = new ReentrantReadWriteLock();
		owner = thumbnailmanager;
	}

	ThumbnailWorker(ThumbnailManager thumbnailmanager, byte marker) {
		this(thumbnailmanager);
	}

	/**
	 * Returns -1 when the queue is empty, so an enqueued id of -1 also ends the worker.
	 */
	private long takeNextId() {
		java.util.concurrent.locks.Lock lock2 = lock.writeLock();
		lock2.lock();
		long nextid = -1;
		try {
			if (pendingIds.size() > 0) {
				nextid = pendingIds.get(0);
				pendingIds.remove(0);
			}
		} finally {
			lock2.unlock();
		}
		return nextid;
	}

	public final void ensureStarted() {
		java.util.concurrent.locks.Lock lock2 = lock.writeLock();
		lock2.lock();
		try {
			if (!isAlive())
				start();
		} finally {
			lock2.unlock();
		}

	}

	public final void enqueue(long id) {
		java.util.concurrent.locks.Lock lock2 = lock.writeLock();

		lock2.lock();
		try {
			// Past 2000 pending ids the whole backlog is dropped before the add, so the queue
			// never holds more than 2001 entries.
			if (pendingIds.size() > 2000)
				pendingIds.clear();
			pendingIds.add(id);
		} finally {
			lock2.unlock();
		}

	}

	@Override
	public final void run() {
		try {
			setPriority(3);
			for (;;) {
				long nextid = takeNextId();
				if (nextid == -1)
					return;
				MediaItemInfo mediaiteminfo = owner.queryById(nextid);
				if (mediaiteminfo == null)
					continue;
				if (mediaiteminfo.thumbnailPath == null) {
					ThumbnailManager.createThumbnail(mediaiteminfo);

					mediaiteminfo.thumbnailPath = ThumbnailManager
							.getThumbPath(nextid);
				}
				// If creation still left no thumbnail, the file path itself is reported in its
				// place.
				if (mediaiteminfo.thumbnailPath == null)
					mediaiteminfo.thumbnailPath = mediaiteminfo.filePath;
				Logger.error("ThumbnailFactoryrun", (new StringBuilder(
						"ThumbnailGenerator run _SendSingleImageInfo:"))
						.append(mediaiteminfo.id).toString());

				ThumbnailManager.sendSingleImageInfo(24578,
						mediaiteminfo);
				Thread.sleep(1L);

			}
		} catch (Exception e) {
			return;
		}

	}
}
