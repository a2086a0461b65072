/*
 * Packs and unpacks a 32-bit int as four little-endian bytes in a caller-supplied array, least
 * significant byte first.
 */
package com.drarivik.IMicroService.util;

public final class ByteUtils {
    /**
     * The buffer needs room for offset through offset+3; for example 0x01020304 at offset 0 leaves
     * the bytes 4, 3, 2, 1.
     */
    public static void writeIntLe(int value, int offset, byte[] buffer) {
        buffer[offset] = (byte) (value & 255);
        buffer[offset + 1] = (byte) ((value & 65280) >> 8);
        buffer[offset + 2] = (byte) ((value & 16711680) >> 16);
        buffer[offset + 3] = (byte) ((value & -16777216) >> 24);
    }

    public static int readIntLe(byte[] buffer, int offset) {
        int high = (buffer[offset + 3] & 255) << 24;
        return (((high | (buffer[offset + 1] & 255) << 8) | (buffer[offset] & 255)) | ((buffer[offset + 2] & 255) << 16));
    }
}
