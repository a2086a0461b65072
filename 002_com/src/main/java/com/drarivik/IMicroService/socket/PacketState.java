/*
 * Keeps the state of one packet: a 32-byte header plus a receive buffer with position, count and
 * status fields. The body length, command and checksum are ints at byte offsets 8, 16 and 24 of
 * the header, read and written through ByteUtils.readIntLe and writeIntLe. The constructor
 * allocates and zeroes the buffer and sets capacity to the header size. reset zeroes the same
 * buffer in place and sets capacity to 0.
 */
package com.drarivik.IMicroService.socket;

import com.drarivik.IMicroService.util.ByteUtils;

/**
 * 数据包状态:包头及接收缓冲区
 */
public final class PacketState
{

    /**
     * Its length must equal getHeaderSize(), and each 4-byte int field at offsets 8, 16 and 24
     * fits inside it.
     */
    private byte[] header = new byte[32];

    private byte[] body = null;

    public final int getBodyLength()
    {
        return ByteUtils.readIntLe(header, 8);
    }

    public final void setBodyLength(final int a_nBLen)
    {
        ByteUtils.writeIntLe(a_nBLen, 8, header);
    }

    public final void setCommand(final int a_nCmd)
    {
        ByteUtils.writeIntLe(a_nCmd, 16, header);
    }

    public final int getCommand()
    {
        return ByteUtils.readIntLe(header, 16);
    }

    public final int getChecksum()
    {
        return ByteUtils.readIntLe(header, 24);
    }

    public final static int getHeaderSize()
    {
        return 32;
    }

    /**
     * Returns the array itself, not a copy, so bytes a caller writes into it are what the getters
     * then read.
     */
    public final byte[] getHeader()
    {
        return header;
    }

    // Buffer
    public static int BUFFER_SIZE = 8192;
    /**
     * Evaluated once when the class loads as 8192 + 16 = 8208; assigning BUFFER_SIZE afterwards
     * leaves it unchanged.
     */
    public static int EXTENDED_BUFFER_SIZE = BUFFER_SIZE + 16;

    // 接收缓冲区
    private byte[] buffer;

    public PacketState()
    {

        this.initialize(); // 初始缓冲区
    }

    public final void reset()
    {

        this.readPosition = 0;
        this.writePosition = 0;
        this.totalReceived = 0;
        this.expectedLength = 0;
        this.chunkCount = 0;
        this.errorCode = 0;
        this.status = 0;
        this.retryCount = 0;

        // Zeroes the existing buffer without reallocating, so it keeps its length; this needs the
        // buffer that the constructor allocated.
        int nCnt1 = this.buffer.length;
        for (int i = 0; i <= nCnt1 - 1; i++)
        {
            this.buffer[i] = 0;
        }

        this.capacity = 0; // 目前缓冲区中尚无数据
    }

    private void initialize()
    {

        this.buffer = new byte[EXTENDED_BUFFER_SIZE];
        this.readPosition = 0;
        this.writePosition = 0;
        this.totalReceived = 0;
        this.expectedLength = 0;
        this.chunkCount = 0;
        this.errorCode = 0;
        this.status = 0;
        this.retryCount = 0;

        int nCnt1 = this.buffer.length;
        for (int i = 0; i <= nCnt1 - 1; i++)
        {
            this.buffer[i] = 0;
        }

        this.capacity = PacketState.getHeaderSize();// 初始为包头大小

    }

    private int readPosition;
    private int writePosition;
    private int totalReceived;
    private int expectedLength;
    private int chunkCount;
    private int errorCode;
    private int status;

    private int retryCount;

    private int capacity;// 初始化时为包头大小,重置时为0
}
