package com.tencent.assistant.utils;

import android.webkit.CookieManager;

/** Settings every web view of the app shares: cookies are kept, so a page's sign-in outlives the screen. */
public class WebViewUtil {

	public static void applyGlobalSettings() {
		// CookieManager is process-wide, so this applies to every web view in the app.
		CookieManager.getInstance().setAcceptCookie(true);
	}
}
