/*
 * Computes MD5 digests of files or streams, as a hex string or as raw bytes. Each method reads
 * 1024 bytes at a time into a MessageDigest. The methods differ in how they report failure: null,
 * an empty string, or a thrown exception.
 */
package com.drarivik.common.kinfoc;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.StringUtil2;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util2 {
    /**
     * Returns null for a path that is not a regular file, and on any read or digest error, which
     * is logged under the tag "Md5Util". An IOException from close still propagates to the caller.
     */
    public static String fileMd5(File file) throws IOException {
        if (!file.isFile()) {
            return null;
        }
        byte[] buffer = new byte[1024];
        InputStream inputStream = null;
        try {
            int numRead = 0;
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            inputStream = new FileInputStream(file);
            while ((numRead = inputStream.read(buffer, 0, 1024)) != -1) {
                md5.update(buffer, 0, numRead);
            }
            // Signum 1 makes the 16 digest bytes a positive number. toString(16) drops leading
            // zeros, so a digest starting with byte 0x0a yields a string starting with "a", and
            // the result can be shorter than 32 characters.
            return new BigInteger(1, md5.digest()).toString(16);
        } catch (Exception e) {
            Logger.logException("Md5Util", e);
            return null;
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    /**
     * Returns the raw 16-byte digest, or null if the path is not a file or reading fails. Errors
     * from closing the stream are ignored.
     */
    public static byte[] fileDigest(File file) {
        byte[] res = null;
        if (file.isFile() && file.exists()) {
            byte[] buffer = new byte[1024];
            InputStream inputStream = null;
            MessageDigest md5 = null;
            try {
                int numRead = 0;
                md5 = MessageDigest.getInstance("MD5");
                inputStream = new FileInputStream(file);
                while (true) {
                    numRead = inputStream.read(buffer, 0, 1024);
                    if (numRead == -1) {
                        break;
                    }
                    md5.update(buffer, 0, numRead);
                }
            } catch (Exception e) {
                Logger.logException("Md5Util", e);
                return null;
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e2) {
                    }
                }
            }
            if (md5 != null) {
                res = md5.digest();
            }
        }
        return res;
    }

    /**
     * A null stream gives an empty string, not an exception. The stream is closed only after a
     * full read. If a read throws, the stream stays open and the exception reaches the caller.
     */
    public static String streamMd5(InputStream inputstream) throws NoSuchAlgorithmException, IOException {
        byte[] buffer;
        String s = "";
        if (inputstream != null) {
            buffer = new byte[1024];
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            while (true) {
                int len = inputstream.read(buffer);
                if (len <= 0) {
                    break;
                }
                messagedigest.update(buffer, 0, len);
            }
            buffer = messagedigest.digest();
            s = StringUtil2.toHexString(buffer);
            inputstream.close();
        }
        return s;
    }
}
