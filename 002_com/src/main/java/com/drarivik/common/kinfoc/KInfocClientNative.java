package com.drarivik.common.kinfoc;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Encodes report rows into the packets that are posted to the statistics server. A packet is the
 * magic "KINFOC", a version byte, the number of rows (int), the public data (int length and UTF-8
 * text), then each row: the table name (short length and UTF-8) and the row text (int length and
 * UTF-8). Numbers are big-endian.
 */
public class KInfocClientNative {

    static final String LIB_NAME = "kinfoc";
    /**
     * The encoding is written here in Java, so the client is ready from the start.
     */
    static boolean mInited = true;

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final byte[] MAGIC = "KINFOC".getBytes(UTF8);
    private static final byte VERSION = 1;

    private static byte[] head(int count, String publicData) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        try {
            byte[] common = publicData == null ? new byte[0] : publicData.getBytes(UTF8);
            data.write(MAGIC);
            data.writeByte(VERSION);
            data.writeInt(count);
            data.writeInt(common.length);
            data.write(common);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] all = new byte[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    /** A packet of the rows encoded by getOneData. */
    byte[] getAllData(byte[] rows, int count, String publicData, int storedCount, String filesDir) {
        return rows == null ? null : concat(head(count, publicData), rows);
    }

    /** A packet of one row. */
    byte[] getData(String tableName, String dataText, String publicData, int storedCount, String filesDir) {
        byte[] row = getOneData(tableName, dataText, filesDir);
        return row == null ? null : concat(head(1, publicData), row);
    }

    /** The length of a packet's head and public data: what precedes its rows. */
    int getHeadAndPublicDataSize(String publicData, int storedCount, String filesDir) {
        return head(0, publicData).length;
    }

    /** One row: the table name and the row text. */
    byte[] getOneData(String tableName, String dataText, String filesDir) {
        if (tableName == null || dataText == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        try {
            byte[] table = tableName.getBytes(UTF8);
            byte[] text = dataText.getBytes(UTF8);
            data.writeShort(table.length);
            data.write(table);
            data.writeInt(text.length);
            data.write(text);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /**
     * 重新加载数据: the encoding keeps nothing between calls.
     */
    void reLoadData(String fileName) {
    }
}
