/*
 * Reads big-endian ints and UTF-8 strings in turn from a byte array, moving one offset forward.
 * The pool constructor keeps the pool's array as it is at that moment, so it must run after any
 * readFrom that may have replaced it.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.framework.buffer;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;

import java.io.UnsupportedEncodingException;

/**
 * <p>
 * Description: 用于字节数组的反序列化
 * </p>
 */
public final class ByteReader{

    private byte []data;
    private int offset;

    public ByteReader(byte []data){
        this.data = data;
        this.offset = 0;
    }

    public ByteReader(BufferPool p){
        data = p.getBuffer();
        this.offset = 0;
    }

    public final int readInt(){
        int ret = 0;

        // With fewer than 4 bytes left, 0 comes back and the offset does not move. Bytes 00 00 01
        // 02 give 258.
        if(data.length - this.offset >= 4){
            int i = (0xFF & this.data[this.offset++]) << 24;
            int j = (0xFF & this.data[this.offset++]) << 16;
            int k = (0xFF & this.data[this.offset++]) << 8;
            ret = i | j | k | (0xFF & this.data[this.offset++]);
        }
        return ret;
    }

    public final String readString(int size){
        String str = null;
        // A negative size, or one that runs past the end, returns null without moving the offset.
        // Otherwise the offset moves by size before decoding, even if decoding then fails.
        if(size >= 0 && data.length - this.offset >= size){
            int tempOffset = offset;
            offset += size;
            try{
                str = new String(data, tempOffset, size, "UTF-8");
            }
            catch(UnsupportedEncodingException e){
                Logger.logException("DecodeHelper", e);
                str = null;
            }
        }
        return str;
    }

}
