// Stand-in for the hardware score lookup server that the exam plug-in's HardwareCheckService posts
// to: a small HTTP server on loopback answering from stubs/data/hardware_scores.txt.
package com.drarivik.stubs.hardware;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * POST body "_secret=S&brand=B&model=M" (spaces in B and M sent as '|'). The answer is
 * {@code <root><result avg_score=".." beatpercent="..%"/></root>}, the share of listed phones with a
 * lower score as beat percentage, or {@code <error code="404"/>} for a phone not listed; it is
 * DES-encrypted (ECB, PKCS5) with the key derived from the secret and sent as Base64.
 */
public class HardwareScoreServer implements HttpHandler {
	private final HttpServer server;
	private final File data;

	public HardwareScoreServer(File data) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
	}

	public int start() {
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = exchange.getRequestBody()) {
			in.transferTo(body);
		}
		byte[] reply = answer(body.toString("UTF-8")).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	String answer(String body) throws IOException {
		HashMap<String, String> params = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		String brand = String.valueOf(params.get("brand")).replace('|', ' ');
		String model = String.valueOf(params.get("model")).replace('|', ' ');
		List<Long> scores = new ArrayList<Long>();
		Long score = null;
		for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
			String[] f = line.split("\\|");
			if (line.startsWith("#") || f.length < 3) {
				continue;
			}
			long s = Long.parseLong(f[2].trim());
			scores.add(s);
			if (f[0].equalsIgnoreCase(brand) && f[1].equalsIgnoreCase(model)) {
				score = s;
			}
		}
		String xml = "<error code=\"404\"/>";
		if (score != null) {
			int lower = 0;
			for (long s : scores) {
				lower += s < score ? 1 : 0;
			}
			xml = "<root><result avg_score=\"" + score + "\" beatpercent=\"" + lower * 100 / scores.size() + "%\"/></root>";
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
