package com.tencent.assistant.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.assistant.module.callback.AppDetailCallback;
import com.tencent.assistant.protocol.jce.GetGuessFavorRequest;
import com.tencent.assistant.protocol.jce.GetGuessFavorResponse;
import com.tencent.assistant.protocol.jce.RecommendAppInfo;
import com.tencent.assistant.protocol.jce.RecommendAppInfoEx;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Loads the apps recommended with an app's detail from the market server, and tells the callbacks. */
public class CommentModule extends BaseUpdateEngine {
	private final List<AppDetailCallback> callbacks = new CopyOnWriteArrayList<AppDetailCallback>();

	public void register(AppDetailCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public int loadRecommend(String packageName) {
		return send(new GetGuessFavorRequest());
	}

	@Override
	protected void onRequestSuccessed(int seq, JceStruct request, JceStruct response) {
		GetGuessFavorResponse r = (GetGuessFavorResponse) response;
		ArrayList apps = new ArrayList();
		// With no apps, the listeners get an empty list along with r.ret.
		if (r.apps != null) {
			for (RecommendAppInfoEx info : r.apps) {
				// Entries without an app are skipped.
				if (info.app != null) {
					// the detail's related row shows recommendations (RecommendAppInfo)
					RecommendAppInfo app = new RecommendAppInfo();
					app.appId = info.app.appId;
					app.packageName = info.app.packageName;
					// name and appName hold the same value.
					app.appName = app.name = info.app.appName;
					// The icon is "" when the apk or its icon is missing.
					app.iconUrl = info.app.apkInfo != null && info.app.apkInfo.iconUrl != null ? info.app.apkInfo.iconUrl.url : "";
					app.reasonText = info.recommendReason;
					apps.add(app);
				}
			}
		}
		for (AppDetailCallback c : callbacks) {
			// r.ret is passed as is, even when nonzero. A failed request gives null here, not an
			// empty list.
			c.onRecommendLoaded(r.ret, apps);
		}
	}

	@Override
	protected void onRequestFailed(int seq, int errorCode, JceStruct request, JceStruct response) {
		for (AppDetailCallback c : callbacks) {
			c.onRecommendLoaded(errorCode, null);
		}
	}
}
