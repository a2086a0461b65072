package com.drarivik.export_jar.root;

import android.content.Context;

/**
 * Tells whether the phone is rooted and asks su for root on the PC's behalf.
 */
public final class RootManager2 {
    private static final RootManager2 instance = new RootManager2();

    public static RootManager2 getInstance() {
        return instance;
    }

    /**
     * This only looks for an su file at the known paths; su is not run.
     */
    public static boolean isRooted() {
        return SuExec.getInstance().isRooted();
    }

    /** Asks su for root on a thread of its own (su may wait for the user); the callback gets 0 or 1. */
    public void requestRoot(final ResultCallback callback, Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Running "id" only tests that su runs a command and exits 0; its output is never
                // read.
                callback.onResult(SuExec.getInstance().run("id") ? 0 : 1);
            }
        }).start();
    }
}
