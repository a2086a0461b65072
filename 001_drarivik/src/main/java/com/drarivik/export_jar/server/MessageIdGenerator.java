/*
 * Hands out sequence numbers from a single shared, synchronized counter.
 */
package com.drarivik.export_jar.server;

public final class MessageIdGenerator {
    private static final MessageIdGenerator instance = new MessageIdGenerator();

    public static final MessageIdGenerator getInstance() {
        return instance;
    }

    private short counter = 0;

    public final synchronized short nextSequence() {
        // Returns the value before the increment; after 32767 it wraps to -32768.
        return this.counter++;
    }

}
