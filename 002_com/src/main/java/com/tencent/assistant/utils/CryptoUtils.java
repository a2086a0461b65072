package com.tencent.assistant.utils;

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
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key), "AES"));
			return c.doFinal(input);
		} catch (Exception e) {
			return null;
		}
	}
}
