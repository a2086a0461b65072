package com.tencent.assistant.sdk;

import android.os.RemoteException;

import java.util.concurrent.PriorityBlockingQueue;

/**
 * Queue of request byte arrays ordered by RequestComparator. Its run loop is the client's only
 * sender.
 */
final class SDKClient$RequestQueue extends PriorityBlockingQueue implements Runnable {
    final SDKClient client;
    private Object lock = new Object();

    public SDKClient$RequestQueue(SDKClient client) {
        // 10 is only the initial capacity; a PriorityBlockingQueue grows without bound.
        super(10, new RequestComparator(client));
        this.client = client;
    }

    public void wakeUp() {
        synchronized (this.lock) {
            this.lock.notify();
        }
    }

    public void enqueue(byte[] data) {
        synchronized (this.lock) {
            super.put(data);
            // Wakes the sender if it is waiting in run for a request.
            this.lock.notify();
        }
    }

    public void run() {
        while (true) {
            synchronized (this.lock) {
                // wait until there is a request and a connected service, rebinding after a disconnect
                while (size() == 0 || this.client.mBaseService == null) {
                    try {
                        // lastState is -1 only after a disconnect. bind() resets it to 0, so a
                        // rebind is tried once per disconnect rather than on every pass.
                        if (this.client.lastState == -1) {
                            this.client.bind();
                        }
                        // The 1 s timeout makes the loop recheck the queue and the connection even
                        // when no notify arrives.
                        this.lock.wait(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (this.client.mBaseService != null) {
                try {
                    // take() runs outside the lock. Any error is logged and the loop moves on to
                    // the next request.
                    this.client.mBaseService.sendRequest(this.client.id, (byte[]) take());
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                } catch (RemoteException e3) {
                    e3.printStackTrace();
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
            }
        }
    }
}
