/*
 * Appends big-endian ints and raw bytes after a position that starts at 0. It begins with the
 * pool's array and grows its own copy 512 bytes at a time when room runs out. The grown array is
 * not handed back to the pool, so read the result through getData, with getPosition as its length.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.framework.buffer;

/**
 * <p>
 * Description: 序列化字节数组
 * </p>
 */
public final class ByteWriter{

    private byte []data;
    private int position;
    private BufferPool pool;

    public ByteWriter(BufferPool pool){
        this.pool = pool;
        data = pool.getBuffer();
        this.position = 0;
    }

    public final byte[] getData(){
        return data;
    }

    public final int getPosition(){
        return position;
    }

    public final void writeInt(int n){
        // Example: a 4096-byte array with position 4094 grows once, to 4608, before the int is
        // written.
        while(data.length - position < 4){
            data = BufferPool.expandBuffer(data);
        }
        if(data.length - position >= 4){
            data[position] = (byte)((n >> 24) & 0xFF);
            data[position + 1] = (byte)((n >> 16) & 0xFF);
            data[position + 2] = (byte)((n >> 8) & 0xFF);
            data[position + 3] = (byte)(n & 0xFF);
            position += 4;
        }
    }

    public final void writeBytes(byte []b){
        while(data.length - position < b.length){
            data = BufferPool.expandBuffer(data);
        }
        if(data.length - position >= b.length){
            System.arraycopy(b, 0, data, position, b.length);
            position += b.length;
        }
    }
}
