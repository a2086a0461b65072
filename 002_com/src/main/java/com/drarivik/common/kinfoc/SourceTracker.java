/*
 * Tracks APK sources and counters in one shared process-wide instance. Callers add ApkSource
 * entries, bump or set the counters, and call reset to clear everything at once.
 */
package com.drarivik.common.kinfoc;

import java.util.ArrayList;

public final class SourceTracker {
    /**
     * Created lazily by getInstance. Because the field is public, callers can also replace it
     * directly.
     */
    public static SourceTracker instance;
    private ArrayList<ApkSource> entries = new ArrayList<>();
    private int count = 0;
    private int failCount = 0;
    private long lastTime = 0;
    private long totalTime = 0;

    public static SourceTracker getInstance() {
        if (instance == null) {
            instance = new SourceTracker();
        }
        return instance;
    }

    public final void addEntry(ApkSource entry) {
        this.entries.add(entry);
    }

    /**
     * Clears both the entry list and all four counters, returning the tracker to its freshly
     * constructed state.
     */
    public final void reset() {
        this.entries.clear();
        this.count = 0;
        this.failCount = 0;
        this.lastTime = 0;
        this.totalTime = 0;
    }

    /**
     * Returns the live list rather than a copy, so any change the caller makes alters the
     * tracker's own entries.
     */
    public final ArrayList<ApkSource> getEntries() {
        return this.entries;
    }

    public final void incrementCount() {
        this.count++;
    }

    public final int getCount() {
        return this.count;
    }

    public final int getFailCount() {
        return this.failCount;
    }

    /**
     * Unlike count, failCount has no increment method. Callers must read it, change it, and write
     * it back.
     */
    public final void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public final long getLastTime() {
        return this.lastTime;
    }

    public final void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public final long getTotalTime() {
        return this.totalTime;
    }

    public final void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }
}
