package com.tencent.assistant.js;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.tencent.assistant.config.UrlConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * The JS scope of each page ("ALL" opens every JsBridge command to it, "NONE" leaves it to the
 * domain's capabilities), the market's own hosts that are trusted, and the page's sign-in cookies.
 */
public class JsHelper {
	/**
	 * Keyed by the full URL as given, so the same page with another query string or fragment has
	 * no scope.
	 */
	private static final Map<String, String> scopes = new HashMap<String, String>();

	/** The market's own pages: its server and this machine. */
	public static boolean isTrustedHost(String host) {
		return !TextUtils.isEmpty(host)
				&& (host.equals(UrlConstants.getPrimaryUrlMark()) || host.equals(UrlConstants.getSecondaryUrlMark()));
	}

	public static synchronized void setAuthorizationState(Context context, String url, String scope) {
		// A null URL is not kept; a later scope for the same URL replaces the earlier one.
		if (url != null) {
			scopes.put(url, scope);
		}
	}

	/** The user check of a page: 0 (another user) closes its scope, 1 leaves it as it is. */
	public static void setAuthorizationState(Context context, String url, int enable) {
		// Any value but 0, not only 1, keeps the scope as it is.
		if (enable == 0) {
			setAuthorizationState(context, url, "NONE");
		}
	}

	public static synchronized boolean isAuthorizedAll(String url) {
		return url != null && "ALL".equals(scopes.get(url));
	}

	/** Gives the page its sign-in as cookies of its host, when it was opened with one. */
	public static void syncLoginInfo(Context context, String url, JsLoginInfo info) {
		if (TextUtils.isEmpty(url) || info == null || TextUtils.isEmpty(info.openId)) {
			return;
		}
		String host = Uri.parse(url).getHost();
		// A URL without a host, such as a relative one, gets no cookies.
		if (host == null) {
			return;
		}
		CookieManager cookies = CookieManager.getInstance();
		cookies.setCookie(host, "qOpenId=" + info.openId);
		// A missing access token goes as an empty value, which replaces an earlier token cookie of
		// that host. An appId never set goes as "qOpenAppId=0".
		cookies.setCookie(host, "qAccessToken=" + (info.accessToken == null ? "" : info.accessToken));
		cookies.setCookie(host, "qOpenAppId=" + info.appId);
	}
}
