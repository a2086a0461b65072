/*
 * Holds one frame of the binary protocol: a 12-byte header (command id, sequence, status, total
 * frame length) and a body kept either as raw bytes or as a JSON object. The decoder fills it
 * header first across reads, using headerRead. The handler reads requests from it and builds
 * replies with it, and the encoder uses jsonFlag to pick which body to write.
 */
package com.drarivik.export_jar.server;

import org.json.JSONObject;

public final class Message2 {
    private short cmdId = 0;
    private short sequence = 0;
    private int frameLength = 0;
    private int status = 0;
    /**
     * Set by setJsonBody and cleared by setRawBody, so the last body setter called decides what
     * the encoder sends; the other body field keeps its old value.
     */
    private boolean jsonFlag = false;
    private boolean headerRead = false;
    private byte[] rawBody = null;
    private JSONObject jsonBody = null;

    public Message2() {
    }

    /**
     * 拷贝消息头及消息体引用，不拷贝消息体类型和读取状态。
     */
    public Message2(Message2 other) {
        if (other != null) {
            cmdId = other.cmdId;
            sequence = other.sequence;
            frameLength = other.frameLength;
            status = other.status;
            // Bodies are shared references, not copies.
            rawBody = other.rawBody;
            jsonBody = other.jsonBody;
        }
    }

    public final int getFrameLength() {
        return frameLength;
    }

    public final short getCmdId() {
        return cmdId;
    }

    public final short getSequence() {
        return sequence;
    }

    public final int getStatus() {
        return status;
    }

    public final JSONObject getJsonBody() {
        return jsonBody;
    }

    public final byte[] getRawBody() {
        return rawBody;
    }

    public final void setFrameLength(int frameLength) {
        this.frameLength = frameLength;
    }

    public final void setCmdId(short id) {
        this.cmdId = id;
    }

    public final void setSequence(short sequence) {
        this.sequence = sequence;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setJsonBody(JSONObject jsonBody) {
        this.jsonFlag = true;
        this.jsonBody = jsonBody;
    }

    public final void setRawBody(byte[] rawBody) {
        this.jsonFlag = false;
        this.rawBody = rawBody;
    }

    public final boolean getHeaderRead() {
        return this.headerRead;
    }

    public final void markHeaderRead() {
        this.headerRead = true;
    }

    public final boolean getJsonFlag() {
        return jsonFlag;
    }
}
