package com.tencent.assistant.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.assistant.AppConfig;
import com.tencent.assistant.manager.SelfUpdateManager;
import com.tencent.assistant.module.callback.SelfUpdateListener;
import com.tencent.assistant.protocol.jce.CheckSelfUpdateRequest;
import com.tencent.assistant.protocol.jce.CheckSelfUpdateResponse;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Asks the server whether a newer version of this app is offered (CheckSelfUpdateRequest). An
 * answer is kept (its newest version and whether it is forced go to the settings) and told to the
 * listeners; a failed request changes nothing.
 */
public class AppUpdateModule extends BaseUpdateEngine {
	private static final AppUpdateModule instance = new AppUpdateModule();
	private final List<SelfUpdateListener> listeners = new CopyOnWriteArrayList<SelfUpdateListener>();
	private volatile CheckSelfUpdateResponse lastResponse;

	public static AppUpdateModule getInstance() {
		return instance;
	}

	public void addListener(SelfUpdateListener listener) {
		// The check keeps a listener added twice from being told twice.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public int checkSelfUpdate(String packageName, boolean force, int versionCode) {
		CheckSelfUpdateRequest request = new CheckSelfUpdateRequest();
		request.packageName = packageName;
		request.versionCode = versionCode;
		request.force = force;
		return send(request);
	}

	public CheckSelfUpdateResponse getLastResponse() {
		return lastResponse;
	}

	@Override
	protected void onRequestSuccessed(int seq, JceStruct request, JceStruct response) {
		CheckSelfUpdateResponse r = (CheckSelfUpdateResponse) response;
		// A nonzero ret is treated as a failure, which leaves lastResponse, the settings and the
		// listeners untouched.
		if (r.ret != 0) {
			onRequestFailed(seq, r.ret, request, response);
			return;
		}
		// The answer is stored before the listeners are told, so one calling getLastResponse sees
		// it. volatile lets other threads read it, since this runs on the request's background
		// thread.
		lastResponse = r;
		AppConfig.getInstance().set("update_newest_versioncode", Integer.valueOf(r.versionCode));
		SelfUpdateManager.SelfUpdateInfo info = SelfUpdateManager.parseUpdateInfo(r);
		SelfUpdateManager.getInstance().setUpdateInfo(info);
		// Listeners are called on that background thread, not the main one.
		for (SelfUpdateListener l : listeners) {
			l.onUpdateInfoChanged(seq, 0, info);
		}
	}

	@Override
	protected void onRequestFailed(int seq, int errorCode, JceStruct request, JceStruct response) {
	}
}
