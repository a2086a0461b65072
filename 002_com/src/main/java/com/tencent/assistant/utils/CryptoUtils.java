package com.tencent.assistant.utils;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceInputStream;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES encryption with a key of any length (its MD5 is the AES key). */
public class CryptoUtils {

	public static byte[] encrypt(byte[] key, byte[] input) {
		if (key == null || input == null) {
			return null;
		}
		try {
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// The MD5 digest is always 16 bytes, so a key of any length becomes an AES-128 key.
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key), "AES"));
			return c.doFinal(input);
		} catch (Exception e) {
			return null;
		}
	}

	/** The struct of the given class read from its serialised bytes, null when they hold none. */
	public static JceStruct deserialize(byte[] data, Class<? extends JceStruct> type) {
		if (data == null) {
			return null;
		}
		try {
			// Needs an accessible no-argument constructor. Any failure, in construction or in
			// reading, gives null.
			JceStruct s = type.getDeclaredConstructor().newInstance();
			s.readFrom(new JceInputStream(data));
			return s;
		} catch (Exception e) {
			return null;
		}
	}
}
