/*
 * Keeps one process-wide byte array, 4096 bytes at first, that ByteReader and ByteWriter start
 * from. readFrom refills it from a stream, and replaces it with a larger array when more bytes are
 * available than it holds, so callers should fetch getBuffer again after each readFrom.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.framework.buffer;

import java.io.IOException;
import java.io.InputStream;

/**
 * <p>
 * Description: 共享的字节缓冲区
 * </p>
 */
public final class BufferPool{

    private static BufferPool instance = null;
    private byte[] buffer = null;

    private BufferPool(){
        buffer = new byte[4096];
    }

    public static synchronized BufferPool getInstance(){
        if(instance == null){
            instance = new BufferPool();
        }
        return instance;
    }

    public final byte[] getBuffer(){
        return buffer;
    }

    public static byte[] expandBuffer(byte[] old){
        int size = old.length + 512;
        byte[] temp = new byte[size];
        System.arraycopy(old, 0, temp, 0, old.length);
        return temp;
    }

    /**
     * 读入流中可用的数据，返回可用字节数，没有数据时返回-1
     */
    public final int readFrom(InputStream is) throws IOException{
        int length = is.available();
        if(length > 0){
            if(buffer.length < length){
                // The new size is the available count rounded up to a multiple of 512. For 5000,
                // that is 9 blocks plus 392 extra, so 10 blocks or 5120 bytes. For exactly 5120,
                // count starts at 11 and is cut back to 10.
                int extra = length % 512;
                int count = length / 512 + 1;
                if(extra == 0){
                    count--;
                }
                buffer = new byte[count * 512];
            }
            is.read(buffer);
        }
        else{
            length = -1;
        }
        return length;
    }
}
