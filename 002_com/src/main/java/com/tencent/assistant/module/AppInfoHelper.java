package com.tencent.assistant.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.module.callback.AppInfoCallback;
import com.tencent.assistant.protocol.jce.GetAppSimpleDetailRequest;
import com.tencent.assistant.protocol.jce.GetAppSimpleDetailResponse;
import com.tencent.assistant.utils.MainHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Asks the market server for an app's short details (GetAppSimpleDetailRequest) and tells the callbacks. */
public class AppInfoHelper extends BaseUpdateEngine {
	/**
	 * Copy-on-write lets callbacks be added or removed while the main thread iterates over them.
	 */
	private final List<AppInfoCallback> callbacks = new CopyOnWriteArrayList<AppInfoCallback>();

	public void addCallback(AppInfoCallback callback) {
		callbacks.add(callback);
	}

	public void removeCallback(AppInfoCallback callback) {
		callbacks.remove(callback);
	}

	/** The request's cookie, which the callbacks are told with its answer. */
	public int requestAppInfo(SimpleAppModel model) {
		GetAppSimpleDetailRequest request = new GetAppSimpleDetailRequest();
		request.appId = model.appId;
		request.apkId = model.apkId;
		// A null package name goes out as an empty string.
		request.packageName = model.packageName == null ? "" : model.packageName;
		request.versionCode = model.versionCode;
		return send(request);
	}

	@Override
	protected void onRequestSuccessed(final int seq, JceStruct request, JceStruct response) {
		final GetAppSimpleDetailResponse r = (GetAppSimpleDetailResponse) response;
		// A nonzero ret or a missing detail takes the failure path.
		if (r.ret != 0 || r.detail == null) {
			onRequestFailed(seq, r.ret, request, response);
			return;
		}
		// The callbacks run later on the main thread. One removed before that run is not told.
		MainHandler.getHandler().post(new Runnable() {
			public void run() {
				for (AppInfoCallback c : callbacks) {
					c.onGetAppInfoSuccess(seq, 0, r.detail);
				}
			}
		});
	}

	@Override
	protected void onRequestFailed(final int seq, final int errorCode, JceStruct request, JceStruct response) {
		MainHandler.getHandler().post(new Runnable() {
			public void run() {
				for (AppInfoCallback c : callbacks) {
					c.onGetAppInfoFail(seq, errorCode);
				}
			}
		});
	}
}
