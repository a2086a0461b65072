package com.tencent.assistant.js;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Which JsBridge commands a page may call: all of them when it was opened with the scope "ALL"
 * (JsHelper), else those the server allowed its domain. A page of an unknown domain may call none.
 */
public class DomainWhitelist {
	private static final DomainWhitelist instance = new DomainWhitelist();
	private final Map<String, DomainCapabilityRecord> records = new HashMap<String, DomainCapabilityRecord>();

	public static DomainWhitelist getInstance() {
		return instance;
	}

	/**
	 * Only the host counts: scheme, port and path are left out, so the http and https pages of one
	 * host share one record.
	 */
	private static String domain(String url) {
		return TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
	}

	/**
	 * A record without a domain is dropped; a second record of a domain replaces the first.
	 */
	public synchronized void add(DomainCapabilityRecord record) {
		if (record.domain != null) {
			records.put(record.domain, record);
		}
	}

	public synchronized boolean isRegistered(String url) {
		String d = domain(url);
		return d != null && records.containsKey(d);
	}

	public synchronized boolean isAuthorized(String url, String method) {
		// A page opened with scope "ALL" passes before its domain is looked at, even a page that
		// has no host.
		if (JsHelper.isAuthorizedAll(url)) {
			return true;
		}
		String d = domain(url);
		DomainCapabilityRecord r = d == null ? null : records.get(d);
		return r != null && r.capabilities.contains(method);
	}
}
