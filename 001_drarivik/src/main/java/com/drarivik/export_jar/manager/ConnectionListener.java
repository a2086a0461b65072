package com.drarivik.export_jar.manager;

import android.content.Context;
import android.content.Intent;

import java.util.HashSet;

import org.apache.mina.core.session.IoSession;

/**
 * Counts the PC sessions of the new protocol. The first session opened and the last one closed
 * are announced with the SessionChanged broadcast (session_state create/close) that
 * CSessionChangedReceiver hands to CMicroService.
 */
public final class ConnectionListener {
    private static final ConnectionListener instance = new ConnectionListener();
    private final HashSet<IoSession> sessions = new HashSet<IoSession>();

    public static ConnectionListener getInstance() {
        return instance;
    }

    public void onSessionCreated(Context context, IoSession session) {
        boolean first;
        // First and last are decided under the lock, but the broadcast is sent after the lock is
        // released.
        synchronized (sessions) {
            first = sessions.isEmpty();
            sessions.add(session);
        }
        // Only the step from zero sessions to one broadcasts; later sessions do not.
        if (first)
            sendState(context, "create");
    }

    public void onSessionClosed(Context context, IoSession session) {
        boolean last;
        synchronized (sessions) {
            // remove must succeed, so closing an unknown or already-removed session never sends a
            // second close.
            last = sessions.remove(session) && sessions.isEmpty();
        }
        if (last)
            sendState(context, "close");
    }

    public boolean isConnected() {
        synchronized (sessions) {
            return !sessions.isEmpty();
        }
    }

    public boolean isStopped() {
        return !isConnected();
    }

    private static void sendState(Context context, String state) {
        // With a null context the count still changes, but nothing is broadcast.
        if (context != null) {
            Intent intent = new Intent("com.drarivik.ShouJiKong.AndroidDaemon.SessionChanged");
            intent.putExtra("session_state", state);
            context.sendBroadcast(intent);
        }
    }
}
