/*
 * Creates threads marked as daemon, so they don't keep the JVM alive on their own.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.BarcodeParser.dao;

import java.util.concurrent.ThreadFactory;

final class DaemonThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        return t;
    }
}
