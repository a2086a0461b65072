package com.tencent.assistant.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.assistant.localres.model.LocalApkInfo;
import com.tencent.assistant.model.AppDetailInfo;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.module.callback.AppDetailCallback;
import com.tencent.assistant.protocol.jce.GetAppDetailRequest;
import com.tencent.assistant.protocol.jce.GetAppDetailResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads an app's detail from the market server (GetAppDetailRequest) and keeps the details it got,
 * by app id, so a detail seen before shows at once while it loads again.
 */
public class AppDetailLoader extends BaseUpdateEngine {
	/**
	 * The cache is static, so every loader shares it. HashMap is not thread-safe, so every access
	 * locks on the map.
	 */
	private static final Map<Long, AppDetailInfo> cache = new HashMap<Long, AppDetailInfo>();
	/**
	 * Copy-on-write lets the answer threads iterate while another thread registers a callback.
	 */
	private final List<AppDetailCallback> callbacks = new CopyOnWriteArrayList<AppDetailCallback>();

	public void register(AppDetailCallback callback) {
		// A callback registered twice is still told only once.
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public DetailResult loadDetail(SimpleAppModel app, byte appType) {
		return load(request(app, appType));
	}

	/** A detail opened from a link, with the sign-in the link handed over. */
	public DetailResult loadDeepLinkDetail(SimpleAppModel app, LocalApkInfo installed, byte appType, String openId, byte loginType,
			byte loginMode) {
		GetAppDetailRequest r = request(app, appType);
		// The installed package's version fills in only when the model's version is 0 or less.
		if (installed != null && r.versionCode <= 0) {
			r.versionCode = installed.versionCode;
		}
		// A null openId goes out as an empty string.
		r.openId = openId == null ? "" : openId;
		r.loginType = loginType;
		r.loginMode = loginMode;
		return load(r);
	}

	private static GetAppDetailRequest request(SimpleAppModel app, byte appType) {
		GetAppDetailRequest r = new GetAppDetailRequest();
		r.appId = app.appId;
		r.apkId = app.apkId;
		// A null package name goes out as an empty string.
		r.packageName = app.packageName == null ? "" : app.packageName;
		r.versionCode = app.versionCode;
		r.appType = appType;
		return r;
	}

	/**
	 * Returns at once with the cached detail (null if never loaded) and the request's cookie. The
	 * fresh detail arrives later through the callbacks under that cookie.
	 */
	private DetailResult load(GetAppDetailRequest request) {
		DetailResult result = new DetailResult();
		synchronized (cache) {
			// The lookup is by the requested appId.
			result.detailInfo = cache.get(request.appId);
		}
		result.requestId = send(request);
		return result;
	}

	@Override
	protected void onRequestSuccessed(int seq, JceStruct request, JceStruct response) {
		GetAppDetailResponse r = (GetAppDetailResponse) response;
		// A zero ret without a detail is reported as error -1, so a callback never gets code 0
		// with a null info.
		if (r.ret != 0 || r.detail == null) {
			onRequestFailed(seq, r.ret == 0 ? -1 : r.ret, request, response);
			return;
		}
		AppDetailInfo info = new AppDetailInfo();
		info.detail = r.detail;
		// The detail is cached under the app id the answer carries, and only when the answer has
		// one. Callbacks are told either way.
		if (r.detail.appDetail != null && r.detail.appDetail.appInfo != null) {
			synchronized (cache) {
				cache.put(r.detail.appDetail.appInfo.appId, info);
			}
		}
		// Every callback hears every answer and tells its own apart by seq.
		for (AppDetailCallback c : callbacks) {
			c.onDetailLoaded(seq, 0, info);
		}
	}

	@Override
	protected void onRequestFailed(int seq, int errorCode, JceStruct request, JceStruct response) {
		for (AppDetailCallback c : callbacks) {
			c.onDetailLoaded(seq, errorCode, null);
		}
	}
}
