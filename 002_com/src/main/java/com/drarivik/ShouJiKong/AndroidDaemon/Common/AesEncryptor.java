/*
 * Encrypts a string with AES under a 128-bit key generated from a seed string, and returns the
 * ciphertext as uppercase hex, which toHex produces.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.Common;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class AesEncryptor {

	private static String toHex(byte[] buf) {
		if (buf == null)
			return "";
		StringBuffer result = new StringBuffer(2 * buf.length);

		String HEX = "0123456789ABCDEF";
		for (int i = 0; i < buf.length; i++) {
			// The 0x0f mask drops sign-extension bits, so byte -1 (0xFF) gives "FF"; every byte
			// yields exactly two characters.
			result.append(HEX.charAt((buf[i] >> 4) & 0x0f)).append(
					HEX.charAt(buf[i] & 0x0f));
		}
		return result.toString();
	}
	
	public static String encrypt(String seed, 
								 String cleartext) throws Exception {
		byte[] rawKey = seed.getBytes();
		KeyGenerator kgen = KeyGenerator.getInstance("AES");
		// The key is derived from the seed through a seeded SHA1PRNG
		SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
		random.setSeed(rawKey);
		kgen.init(128, random);
		SecretKey skey = kgen.generateKey();
		rawKey = skey.getEncoded();

		byte[] result = cleartext.getBytes();

		SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
		// The bare "AES" name leaves mode and padding to the provider default, and both the seed
		// and the cleartext are converted with the platform default charset.
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		byte[] encrypted = cipher.doFinal(result);

		return toHex(encrypted);
	}

}
