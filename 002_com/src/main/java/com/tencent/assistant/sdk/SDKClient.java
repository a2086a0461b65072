/*
 * Connects to a remote assistant service through Android service binding and forwards byte-array
 * requests to it from a background sender thread. init stores the context, binds, and starts the
 * RequestQueue thread. onServiceConnected registers a callback under a fresh UUID id and then
 * wakes the queue. The sender thread waits until the queue has data and the service is present,
 * and it rebinds when lastState records a disconnect. The binder callbacks and the sender thread
 * share mBaseService, id and lastState; subclasses implement handleResponse and may override the
 * connect and disconnect hooks.
 */
package com.tencent.assistant.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.tencent.assistant.sdk.remote.AssistantServiceStub;
import com.tencent.assistant.sdk.remote.IAssistantCallback;
import com.tencent.assistant.sdk.remote.IAssistantService;
import com.tencent.tmassistantsdk.util.Base64;
import com.tencent.tmassistantsdk.util.Cryptor;

import java.io.UnsupportedEncodingException;
import java.util.UUID;
import java.util.concurrent.PriorityBlockingQueue;

public abstract class SDKClient implements ServiceConnection {
    private static final String KEY_TIMESTAMP = "com.tencent.android.qqdownloader.SDK_KEY_TIMESTAMP";
    private Context context;
    private RequestQueue mRequestQueue = new RequestQueue(this);
    IAssistantService mBaseService;
    /**
     * Replaced on every connection, so requests sent after a reconnect carry the new id.
     */
    String id = null;
    /**
     * 0 while a bind is pending, 1 once connected and -1 after a disconnect; the sender thread
     * calls bind only when it sees -1.
     */
    int lastState = 0;
    private IAssistantCallback mCallback = new SDKClientCallback(this);

    public synchronized void init(Context context) {
        this.context = context;
        bind();
        new Thread(this.mRequestQueue, "SDKClient-send-thread").start();
    }

    final synchronized void bind() {
        // Resetting to 0 first stops the sender loop from calling bind again on each one-second
        // wake while this bind is still pending.
        this.lastState = 0;
        Intent serviceIntent = getServiceIntent(this.context);
        try {
            this.context.bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the context passed in, not the one saved by init, and stops the service as well as
     * unbinding.
     */
    public synchronized void close(Context context) {
        try {
            context.unbindService(this);
            context.stopService(getServiceIntent(context));
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Besides building the intent, this starts the service each time, so bind and close both start
     * it; close then stops it straight away.
     */
    protected Intent getServiceIntent(Context context) {
        Intent intent = new Intent("com.tencent.android.qqdownloader.SDKService");
        intent.setPackage("com.tencent.android.qqdownloader");
        context.startService(intent);
        return intent;
    }

    protected String getRequestUniqueKey() {
        return UUID.randomUUID().toString();
    }

    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        this.mBaseService = AssistantServiceStub.asInterface(iBinder);
        try {
            this.id = getRequestUniqueKey();
            // the current time, encrypted with the request key, authenticates this client
            byte[] bytes = ("" + System.currentTimeMillis()).getBytes("utf-8");
            // The key is the UUID string's bytes in the platform default charset, and the result
            // is Base64-encoded with flags 0 before registration.
            byte[] encrypt = new Cryptor().encrypt(bytes, this.id.getBytes());
            this.mBaseService.registerCallback(this.id, Base64.encodeToString(encrypt, 0), this.mCallback);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        // Runs even when registration threw, so the hook, the wake-up and the state change happen
        // in either case.
        onAssistantConnect();
        // Lets the sender re-check at once instead of waiting out its one-second timeout.
        this.mRequestQueue.wakeUp();
        this.lastState = 1;
    }

    /**
     * Clearing mBaseService holds the sender thread in its wait loop, and -1 makes that loop
     * rebind.
     */
    public final void onServiceDisconnected(ComponentName componentName) {
        if (this.mBaseService != null) {
            this.mBaseService = null;
        }
        onAssistantDisconnect();
        this.lastState = -1;
    }

    protected void onAssistantDisconnect() {
    }

    protected void onAssistantConnect() {
    }

    protected abstract void handleResponse(byte[] data);

    public void send(byte[] data) {
        this.mRequestQueue.enqueue(data);
    }

    /**
     * A priority queue with initial capacity 10, ordered by RequestComparator, that also runs as
     * the sender loop.
     */
    static final class RequestQueue extends PriorityBlockingQueue implements Runnable {
        final SDKClient client;
        /**
         * Put, notify and the sender's checks all happen under this lock, so a notify cannot land
         * between the sender's check and its wait.
         */
        private Object lock = new Object();

        public RequestQueue(SDKClient client) {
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
                this.lock.notify();
            }
        }

        public void run() {
            while (true) {
                synchronized (this.lock) {
                    // wait until there is a request and a connected service, rebinding after a disconnect
                    while (size() == 0 || this.client.mBaseService == null) {
                        try {
                            if (this.client.lastState == -1) {
                                this.client.bind();
                            }
                            this.lock.wait(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Checked again outside the lock because a disconnect may clear the service in
                // between; a request taken by take() is not put back if sendRequest throws.
                if (this.client.mBaseService != null) {
                    try {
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
}
