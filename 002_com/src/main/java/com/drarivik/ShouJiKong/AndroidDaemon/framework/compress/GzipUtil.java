/*
 * Turns the first orisize bytes of an array into gzip data with the JDK streams, and back again.
 * Both methods return null instead of throwing when the array is null, is shorter than orisize, or
 * the streams raise an IOException, so callers must test the result for null.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.framework.compress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * <p>
 * Description: gzip压缩/解压缩
 * </p>
 */
public final class GzipUtil{

    /**
     * 压缩数据包
     * 
     * @param oribuf
     *            数据包
     * @param orisize
     *            数据包长度
     * @return 压缩后的数据，失败返回null
     */
    public static byte[] compress(byte[] oribuf, int orisize){
        byte[] destbuf = null;
        try{
            if((null == oribuf) || (oribuf.length < orisize + 0)){
                destbuf = null;
            }
            else{
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // orisize is also passed as the stream's buffer size, and only the first orisize
                // bytes of oribuf are compressed. finish writes the gzip trailer before the bytes
                // are collected.
                GZIPOutputStream gout = new GZIPOutputStream(out, orisize);
                gout.write(oribuf, 0, orisize);
                gout.finish();
                gout.close();
                destbuf = out.toByteArray();
                out.close();
            }
        }
        catch(IOException e){
            destbuf = null;
        }
        return destbuf;
    }

    /**
     * 解压缩数据包
     * 
     * @param oribuf
     *            数据包
     * @param orisize
     *            数据包长度
     * @return 解压后的数据，失败返回null
     */
    public static byte[] decompress(byte[] oribuf, int orisize){
        byte[] destbuf = null;
        try{
            // An empty array is rejected here as well, which compress does not do.
            if((null == oribuf) || (oribuf.length <= 0) || (oribuf.length < orisize + 0)){
                destbuf = null;
            }
            else{
                ByteArrayInputStream in = new ByteArrayInputStream(oribuf, 0, orisize);
                GZIPInputStream ingzip = new GZIPInputStream(in);
                DataInputStream dataIn = new DataInputStream(ingzip);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] b = new byte[1024];
                int readLen = 0;
                // The output is copied in 1024-byte reads until the gzip stream ends, so the
                // result can be any length. Corrupt or cut-off input comes out as an IOException
                // and gives null.
                while((readLen = dataIn.read(b, 0, b.length)) != -1){
                    out.write(b, 0, readLen);
                }
                out.flush();
                destbuf = out.toByteArray();
                out.close();
                dataIn.close();
                ingzip.close();
                in.close();
                System.gc();
            }
        }
        catch(IOException e){
            destbuf = null;
        }
        return destbuf;
    }

}
