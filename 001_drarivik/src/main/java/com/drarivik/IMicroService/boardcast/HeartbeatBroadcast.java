/*
 * Relays client connect and disconnect broadcasts to registered ClientConnListener objects and
 * then posts a message through MessageDispatcher. The boolean extra "conn" picks the path and
 * defaults to disconnect when absent. The listener list is static, so every instance shares it.
 */
package com.drarivik.IMicroService.boardcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.drarivik.export_jar.core.MessageDispatcher;
import com.drarivik.export_jar.common.log.Logger;
import com.drarivik.export_jar.framework.server.ClientConnListener;

import java.util.Collections;
import java.util.LinkedList;

public class HeartbeatBroadcast extends BroadcastReceiver {

    private static LinkedList<ClientConnListener> listeners = new LinkedList<ClientConnListener>();

    /**
     * Rejects duplicates, judged by equals through contains.
     */
    public static void register(ClientConnListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregister(ClientConnListener listener) {
        listeners.remove(listener);
    }

    @Override
    public synchronized void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            if (bundle.getBoolean("conn")) {
                // Sorting happens only on connect. The disconnect loop uses whatever order the
                // last sort or later registrations left.
                Collections.sort(listeners, new ListenerClassNameComparator(this));
                for (int i = 0; i < listeners.size(); ++i) {
                    listeners.get(i).E_ClinetConn();
                }
                // Dispatched only after every listener has run. The second argument, 1 here and 0
                // below, tells connect from disconnect.
                MessageDispatcher.dispatchMessage(2, 1, 0);
                Logger.debug("HeartbeatBroadcast", "client connection!");
            } else {
                for (int i = 0; i < listeners.size(); ++i) {
                    listeners.get(i).E_ClinetDisconn();
                }
                MessageDispatcher.dispatchMessage(2, 0, 0);
                Logger.debug("HeartbeatBroadcast", "client disconnection!");
            }
        }
    }
}
