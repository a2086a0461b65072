package com.tencent.assistant.link;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.assistant.constants.ExtraKeys;
import com.tencent.assistant.utils.NumberFormatUtils;

import java.util.Map;

/**
 * Opens the screen a tmast:// link names: appdetails (with pname or packagename / appid), download, update;
 * anything else opens the main screen. The query parameters go along as extras.
 */
public class AppLinkHandler {
	private static final String PKG = "com.tencent.assistant.activity.";

	public static Uri buildUri(String scheme, String host, Map<String, String> params) {
		// The builder encodes the keys and values; they are added in the map's iteration order.
		Uri.Builder b = new Uri.Builder().scheme(scheme).authority(host);
		for (Map.Entry<String, String> e : params.entrySet()) {
			b.appendQueryParameter(e.getKey(), e.getValue());
		}
		return b.build();
	}

	public static void handle(Context context, String url) {
		Uri uri = Uri.parse(url);
		// A link without a host opens the main screen.
		String host = uri.getHost() == null ? "" : uri.getHost();
		String screen;
		if (host.equals("appdetails")) {
			screen = "AppDetailActivity";
		} else if (host.equals("download")) {
			screen = "DownloadActivity";
		} else if (host.equals("update")) {
			screen = "UpdateListActivity";
		} else {
			screen = "MainActivity";
		}
		Intent intent = new Intent().setClassName(context, PKG + screen);
		// Every query parameter goes along as a string extra, the app ones included, before the
		// names below are added.
		for (String name : uri.getQueryParameterNames()) {
			intent.putExtra(name, uri.getQueryParameter(name));
		}
		if (host.equals("appdetails")) {
			// the detail screen reads its app under these names
			String pname = uri.getQueryParameter("pname");
			// pname wins over the package name parameter when both are given.
			intent.putExtra("com.tencent.assistant.PACKAGE_NAME", pname != null ? pname : uri.getQueryParameter(ExtraKeys.PACKAGENAME));
			// The app id goes as a long here, while its raw text stays under its own parameter
			// name.
			intent.putExtra("com.tencent.assistant.APP_ID", NumberFormatUtils.parseLong(uri.getQueryParameter(ExtraKeys.APP_ID)));
		}
		// The context may not be an activity, and starting an activity from any other context
		// needs a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** The link another app's download SDK sent along; nothing for an empty one. */
	public static void handleRelatedUrl(Context context, String url) {
		if (!TextUtils.isEmpty(url)) {
			handle(context, url);
		}
	}
}
