package oicq.wlogin_sdk.tools;

import android.content.Context;

import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/** Stand-in for the QQ sign-in SDK's RSA helper: a key pair and decryption with its private key. */
public class RSACrypt {
	private KeyPair pair;

	public RSACrypt(Context context) {
	}

	public int GenRSAKey() {
		try {
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
			g.initialize(1024);
			pair = g.generateKeyPair();
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}

	public byte[] get_pub_key() {
		return pair == null ? null : pair.getPublic().getEncoded();
	}

	public byte[] get_priv_key() {
		return pair == null ? null : pair.getPrivate().getEncoded();
	}

	/** Decrypts with the given private key (or this pair's when null); null when it can't. */
	public byte[] DecryptData(byte[] privateKey, byte[] data) {
		try {
			Key key = privateKey == null ? pair.getPrivate()
					: KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(privateKey));
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			c.init(Cipher.DECRYPT_MODE, key);
			return c.doFinal(data);
		} catch (Exception e) {
			return null;
		}
	}
}
