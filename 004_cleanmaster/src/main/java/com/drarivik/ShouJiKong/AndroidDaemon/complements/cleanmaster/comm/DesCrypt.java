package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with an 8-character key; the cipher text travels as Base64, the plain
 * text is UTF-8.
 */
public class DesCrypt {
	private final String mKey;

	public DesCrypt(String key) {
		mKey = key;
	}

	public String decrypt(String data) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// DESKeySpec takes the first 8 bytes of the UTF-8 key and throws if there are fewer.
		cipher.init(Cipher.DECRYPT_MODE,
				SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(mKey.getBytes("UTF-8"))));
		// Bad Base64, a wrong key or broken padding throws rather than giving null.
		return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
	}
}
