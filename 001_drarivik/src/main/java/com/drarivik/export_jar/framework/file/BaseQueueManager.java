/*
 * Keeps a list of pending BaseQueue items and drains it on a background QueueThread, which passes
 * each item to processItem one at a time and calls onFinish when the list empties. Subclasses
 * override those two hooks, and every access to the list locks on the list itself.
 */
package com.drarivik.export_jar.framework.file;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedList;

public abstract class BaseQueueManager {

    private QueueThread queueThread = null;
    protected LinkedList<BaseQueue> pendingQueue = new LinkedList<BaseQueue>();

    public boolean processItem(Object item, Context context) {
        return false;
    }

    public void onFinish() {

    }

    protected final int getPendingCount() {
        return pendingQueue.size();
    }

    private void startThread(Context context) {
        // Starts a fresh thread when none exists, the last one has ended, or its running flag was
        // cleared, so items enqueued after draining stopped still get processed.
        if (queueThread == null || !queueThread.isAlive() || !queueThread.running) {
            queueThread = new QueueThread(this, context);
            queueThread.running = true;
            queueThread.start();
        }
    }

    private void enqueue(BaseQueue baseQueue) {
        if (baseQueue != null) {
            pendingQueue.add(baseQueue);
        }
    }

    public void enqueueAndStart(BaseQueue baseItem, Context context) {
        synchronized (pendingQueue) {
            enqueue(baseItem);
        }
        startThread(context);
    }

    public final void enqueueAllAndStart(ArrayList<BaseQueue> baseItems, Context context) {
        synchronized (pendingQueue) {
            for (BaseQueue baseItem : baseItems) {
                enqueue(baseItem);
            }
        }
        startThread(context);
    }

    public final void cancel() {
        synchronized (pendingQueue) {
            pendingQueue.clear();
        }
        if (null != queueThread) {
            queueThread.running = false;
        }
    }
}
