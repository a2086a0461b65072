package com.drarivik.export_jar.session;

/**
 * Told by CSessionChangedReceiver when a PC session of the new protocol is created or closed.
 */
public interface SessionListener {
    /**
     * Neither callback takes an argument, so neither tells which session.
     */
    void onSessionCreate();

    void onSessionClose();
}
