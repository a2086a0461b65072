/*
 * Background loop that takes items from the head of its manager's pendingQueue, processes them,
 * and stops once the list is empty or running is cleared.
 */
package com.drarivik.export_jar.framework.file;

import android.content.Context;

import com.drarivik.export_jar.common.log.Logger;

final class QueueThread extends Thread {

    final BaseQueueManager manager;

    /**
     * Volatile so that cancel, which runs on another thread, is seen at the next loop check; an
     * item already taken still finishes processing.
     */
    public volatile boolean running = false;
    public Context context = null;

    public QueueThread(BaseQueueManager manager,Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public final void run() {
        Logger.info("QueueThread", "QueueThread run!");
        while (this.running) {
            BaseQueue defaultItem = null;
            synchronized (manager.pendingQueue) {
                if (manager.pendingQueue.size() > 0) {
                    defaultItem = manager.pendingQueue.get(0);
                    manager.pendingQueue.remove(0);
                }
            }

            if (defaultItem != null) {
                manager.processItem(defaultItem,context);
            }

            int size;
            // Emptiness is checked and running is cleared under the lock, so an item enqueued
            // after this point finds running false and makes startThread launch a new thread.
            synchronized (manager.pendingQueue) {
                size = manager.getPendingCount();
                if (size == 0) {
                    this.running = false;
                }
            }

            if (size == 0) {
                Logger.info("QueueThread", "QueueThread QUERY finish!");
                manager.onFinish();
            } else {
                try {
                    // Waits 100 ms between items while more remain.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Logger.debug("BaseQueueManager", e.toString());
                }
            }
        }
        Logger.info("QueueThread", "QueueThread over!");
    }
}
