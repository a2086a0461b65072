package com.drarivik.export_jar.file;

import com.drarivik.export_jar.core.ByteUtils;

import java.io.UnsupportedEncodingException;

/**
 * Framing of the file transfer: every packet starts with an 8-byte header, a 4-byte tag then the
 * length of the data that follows (little-endian, as SocketPack).
 */
public final class CFileHelper {
    /**
     * Each tag is four ASCII bytes, all matchesHeader compares.
     */
    public static final byte[] HEADER_OK = {'O', 'K', 'A', 'Y'};
    public static final byte[] HEADER_ERROR = {'E', 'R', 'R', 'O'};
    public static final byte[] HEADER_DATA = {'D', 'A', 'T', 'A'};
    public static final byte[] HEADER_END = {'D', 'O', 'N', 'E'};
    public static final byte[] HEADER_FILE_INFO = {'F', 'I', 'N', 'F'};

    public enum ERROR {
        UNKNOW, OKAY, FILE_NOT_EXIST
    }

    /**
     * Compares only bytes 0..3, so both arrays need at least four bytes.
     */
    public static boolean matchesHeader(byte[] a, byte[] b) {
        for (int i = 0; i < 4; i++) {
            if (a[i] != b[i])
                return false;
        }
        return true;
    }

    public static int readPacketLength(byte[] header) {
        return ByteUtils.readInt(header, 4);
    }

    public static void writeInt(int value, int offset, byte[] buf) {
        ByteUtils.writeInt(value, offset, buf);
    }

    public static byte[] packBytes(byte[] tag, byte[] data) {
        // Example: 5 data bytes give a 13-byte packet: 4-byte tag, length 5 in 4 bytes, then the
        // data.
        byte[] packet = new byte[8 + data.length];
        System.arraycopy(tag, 0, packet, 0, 4);
        writeInt(data.length, 4, packet);
        System.arraycopy(data, 0, packet, 8, data.length);
        return packet;
    }

    public static byte[] packHeader(byte[] tag) {
        return packBytes(tag, new byte[0]);
    }

    public static byte[] packMessage(byte[] tag, String message) {
        try {
            return packBytes(tag, message.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this fallback sends only the bare header.
            return packHeader(tag);
        }
    }

    /**
     * fileSize and modifiedTime take 4 bytes each of the 8-byte data.
     */
    public static byte[] packFileInfo(byte[] tag, int fileSize, int modifiedTime) {
        byte[] data = new byte[8];
        writeInt(fileSize, 0, data);
        writeInt(modifiedTime, 4, data);
        return packBytes(tag, data);
    }
}
