/*
 * Mutable holder for one long timestamp value, zero until assigned.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.basic;

public final class Timestamp {
    public long timestamp = 0L;
}
