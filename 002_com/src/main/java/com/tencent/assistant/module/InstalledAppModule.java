package com.tencent.assistant.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.assistant.protocol.jce.InstalledAppItem;
import com.tencent.assistant.protocol.jce.ReportInstalledAppRequest;

/** Tells the market server what the user does with an app on the phone (ReportInstalledAppRequest). */
public class InstalledAppModule extends BaseUpdateEngine {
	/**
	 * Only one listener is held; a second register replaces the first.
	 */
	private Object listener;

	/** The listener of the reports' answers (the detail page, the download page). */
	public void register(Object listener) {
		this.listener = listener;
	}

	public void unregister(Object listener) {
		// Only the listener held is cleared, so an older one unregistering cannot drop a newer
		// one.
		if (this.listener == listener) {
			this.listener = null;
		}
	}

	/** Sends the report; its request id. */
	public int sendRequest(int action, InstalledAppItem item, Object extra1, Object extra2, byte flag, String extra) {
		ReportInstalledAppRequest r = new ReportInstalledAppRequest();
		r.action = action;
		r.item = item;
		r.flag = flag;
		// A null extra is sent as an empty string.
		r.extra = extra == null ? "" : extra;
		return send(r);
	}

	@Override
	protected void onRequestSuccessed(int seq, JceStruct request, JceStruct response) {
	}

	@Override
	protected void onRequestFailed(int seq, int errorCode, JceStruct request, JceStruct response) {
	}
}
