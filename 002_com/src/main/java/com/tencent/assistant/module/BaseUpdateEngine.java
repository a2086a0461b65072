package com.tencent.assistant.module;

import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.ProxyConnector;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.assistant.Global;
import com.tencent.assistant.utils.TemporaryThreadManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends a protocol request to the market server (Global.getServerAddress(), through the app's
 * connector, so the setting "server_proxy" reaches it) as a jce body over HTTP, in the background, and hands the answer (the struct named like the request with
 * "Response" for "Request") to onRequestSuccessed, or the failure to onRequestFailed.
 */
public abstract class BaseUpdateEngine {
	/**
	 * The counter is static, so sequence numbers are unique across all engines and start at 1.
	 */
	private static final AtomicInteger seq = new AtomicInteger();
	private final Set<Integer> cancelled = Collections.synchronizedSet(new HashSet<Integer>());

	protected abstract void onRequestSuccessed(int seq, JceStruct request, JceStruct response);

	protected abstract void onRequestFailed(int seq, int errorCode, JceStruct request, JceStruct response);

	/** The request's sequence number; its answer comes later. */
	protected int send(final JceStruct request) {
		final int n = seq.incrementAndGet();
		TemporaryThreadManager.get().start(new Runnable() {
			public void run() {
				try {
					// The answer class comes from the request's full name with each "Request"
					// replaced by "Response". If no such class exists, the exception ends up as a
					// failure with -1.
					JceStruct response = (JceStruct) Class.forName(request.getClass().getName().replace("Request", "Response"))
							.getDeclaredConstructor().newInstance();
					// The URL path is the request's simple class name.
					HttpURLConnection c = ProxyConnector.open(new URL("http://" + Global.getServerAddress() + "/"
							+ request.getClass().getSimpleName()));
					// Connecting and reading each give up after 15 seconds.
					c.setConnectTimeout(15000);
					c.setReadTimeout(15000);
					c.setDoOutput(true);
					try (OutputStream out = c.getOutputStream()) {
						out.write(request.toByteArray());
					}
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					try (InputStream in = c.getInputStream()) {
						byte[] buf = new byte[8192];
						int k;
						while ((k = in.read(buf)) > 0) {
							body.write(buf, 0, k);
						}
					}
					response.readFrom(new JceInputStream(body.toByteArray()));
					// remove both checks and clears the mark, so a cancel drops exactly one answer
					// or failure.
					if (!cancelled.remove(n)) {
						onRequestSuccessed(n, request, response);
					}
				} catch (Exception e) {
					if (!cancelled.remove(n)) {
						onRequestFailed(n, -1, request, null);
					}
				}
			}
		});
		return n;
	}

	/** Drops the answer of a request that was sent; false if it was cancelled already. */
	protected boolean cancel(int seq) {
		// This only has an effect when it comes before the answer is handled.
		return cancelled.add(seq);
	}

	/** send for the engine's own tasks. */
	public int sendRequest(JceStruct request) {
		return send(request);
	}
}
