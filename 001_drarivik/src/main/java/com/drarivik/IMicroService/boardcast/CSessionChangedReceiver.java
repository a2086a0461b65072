/*
 * Passes session state broadcasts on to registered SessionListener objects. The "session_state"
 * extra picks the callback: "create" calls onSessionCreate on each listener and "close" calls
 * onSessionClose. Any other value, or a missing extra or bundle, calls nothing. Registration,
 * removal and the copy taken before notifying all lock the same list.
 */
package com.drarivik.IMicroService.boardcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.drarivik.export_jar.session.SessionListener;

import java.util.ArrayList;

public class CSessionChangedReceiver extends BroadcastReceiver {

    private final ArrayList<SessionListener> listeners = new ArrayList<SessionListener>();

    /**
     * Runs the callbacks in registration order on the caller's thread and skips null entries.
     */
    private static void notifyCreate(ArrayList<SessionListener> list) {
        if (list != null) {
            for(int index = 0; index < list.size(); ++index) {
                SessionListener l = list.get(index);
                if (l != null) {
                    l.onSessionCreate();
                }
            }
        }
    }

    private static void notifyClose(ArrayList<SessionListener> list) {
        if (list != null) {
            for(int index = 0; index < list.size(); ++index) {
                SessionListener l = list.get(index);
                if (l != null) {
                    l.onSessionClose();
                }
            }
        }
    }

    /**
     * Null is ignored. The same listener can be added twice and is then called twice for each
     * event.
     */
    public final void register(SessionListener listener) {
        if (listener != null) {
            synchronized(listeners) {
                listeners.add(listener);
            }
        }
    }

    /**
     * ArrayList.remove drops only the first matching entry, so a listener that was added twice
     * stays registered once.
     */
    public final void unregister(SessionListener listener) {
        if (listener != null) {
            synchronized(listeners) {
                listeners.remove(listener);
            }
        }
    }

    @Override
    public synchronized void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String state = bundle.getString("session_state");
            if (state != null) {
                ArrayList<SessionListener> list;
                // Notify a snapshot so listeners can change the list while being called
                synchronized(listeners) {
                    list = new ArrayList<SessionListener>(listeners);
                }
                if (state.equals("create")) {
                    notifyCreate(list);
                } else if (state.equals("close")) {
                    notifyClose(list);
                }
            }
        }
    }
}
