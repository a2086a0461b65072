/*
 * Closes an activity after 300 seconds without a reset by running an ExitAction on a single daemon
 * scheduler thread. Construction starts the countdown, and resetTimer restarts it. stop cancels it
 * and shuts the scheduler down, after which resetTimer is rejected.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.BarcodeParser.dao;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class InactivityTimer {
    private final Activity activity;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new DaemonThreadFactory());
    /**
     * Null whenever no exit task is pending.
     */
    private ScheduledFuture<?> timeoutFuture = null;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        resetTimer();
    }

    public final void resetTimer() {
        cancelTimeout();
        this.timeoutFuture = this.executor.schedule(new ExitAction(this.activity), 300L, TimeUnit.SECONDS);
    }

    private void cancelTimeout() {
        if (this.timeoutFuture != null) {
            // Passing true interrupts the exit task if it has already started.
            this.timeoutFuture.cancel(true);
            this.timeoutFuture = null;
        }
    }

    public final void stop() {
        cancelTimeout();
        this.executor.shutdown();
    }
}
