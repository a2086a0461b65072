/*
 * Mutable holder for one report upload: the encoded bytes, a name, a timestamp, the source lines
 * and flags for sent and finished. Everything is set through setters after construction, so
 * payload and name stay null until set. finished can only be turned on, never back off.
 */
package com.drarivik.common.kinfoc;

import java.util.List;

/**
 *
 * 上报包，包含了待发送的上报消息的字节数组及上报的元信息。
 *
 */
final class ReportPacket {
    private byte[] payload = null;
    private String name = null;
    private boolean sent = false;
    private long timestamp;
    private boolean finished = false;
    private List<String> lines;

    public final byte[] getPayload() {
        return this.payload;
    }

    public final void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final boolean isSent() {
        return this.sent;
    }

    public final void setSent(boolean sent) {
        this.sent = sent;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    /**
     * A one-way switch: no method clears it.
     */
    public final void markFinished() {
        this.finished = true;
    }

    public final List<String> getLines() {
        return this.lines;
    }

    public final void setLines(List<String> lines) {
        this.lines = lines;
    }

}
