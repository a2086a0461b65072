// Stand-in for the hardware score lookup server that the exam plug-in's HardwareCheckService posts
// to; MarketServer answers that host with it, from the "hardware" list of its data file.
package com.drarivik.stubs.hardware;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Base64;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * POST body "_secret=S&brand=B&model=M" (spaces in B and M sent as '|'). The answer is
 * {@code <root><result avg_score=".." beatpercent="..%"/></root>}, the share of listed phones with a
 * lower score as beat percentage, or {@code <error code="404"/>} for a phone not listed; it is
 * DES-encrypted (ECB, PKCS5) with the key derived from the secret and sent as Base64.
 */
public class HardwareScoreServer {

	public static String answer(JSONArray phones, String body) throws JSONException, UnsupportedEncodingException {
		HashMap<String, String> params = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		String brand = String.valueOf(params.get("brand")).replace('|', ' ');
		String model = String.valueOf(params.get("model")).replace('|', ' ');
		Long score = null;
		for (int i = 0; i < phones.length(); i++) {
			JSONObject phone = phones.getJSONObject(i);
			if (phone.getString("brand").equalsIgnoreCase(brand) && phone.getString("model").equalsIgnoreCase(model)) {
				score = phone.getLong("score");
			}
		}
		String xml = "<error code=\"404\"/>";
		if (score != null) {
			int lower = 0;
			for (int i = 0; i < phones.length(); i++) {
				lower += phones.getJSONObject(i).getLong("score") < score ? 1 : 0;
			}
			xml = "<root><result avg_score=\"" + score + "\" beatpercent=\"" + lower * 100 / phones.length() + "%\"/></root>";
		}
		return encrypt(xml, key(String.valueOf(params.get("_secret"))));
	}

	/** Last 8 characters of the secret's hex bytes followed by the XOR of its characters. */
	static String key(String secret) {
		int x = 0;
		StringBuilder hex = new StringBuilder();
		for (char c : secret.toCharArray()) {
			x ^= c;
		}
		for (byte b : secret.getBytes()) {
			hex.append(String.format("%02x", b));
		}
		String key = hex.toString() + x;
		return key.substring(key.length() - 8);
	}

	static String encrypt(String text, String key) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE,
					SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
			return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
