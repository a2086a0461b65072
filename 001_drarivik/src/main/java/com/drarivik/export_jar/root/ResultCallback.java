package com.drarivik.export_jar.root;

/**
 * The answer to a root request: 0 root granted, 1 refused.
 */
public interface ResultCallback {
    /**
     * RootManager2 calls this on a thread of its own, not on the caller's thread.
     */
    void onResult(int result);
}
