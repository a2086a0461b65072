package com.tencent.assistant.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.assistant.js.DomainCapabilityResult;
import com.tencent.assistant.module.callback.DomainCallback;
import com.tencent.assistant.protocol.jce.GetDomainCapabilityRequest;
import com.tencent.assistant.protocol.jce.GetDomainCapabilityResponse;
import com.tencent.assistant.utils.MainHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Asks the market server which JsBridge commands a page's domain may call, and tells the callbacks. */
public class DomainCapabilityHelper extends BaseUpdateEngine {
	private final List<DomainCallback> callbacks = new CopyOnWriteArrayList<DomainCallback>();

	public void addCallback(DomainCallback callback) {
		callbacks.add(callback);
	}

	public void removeCallback(DomainCallback callback) {
		callbacks.remove(callback);
	}

	public int requestCapability(String url) {
		GetDomainCapabilityRequest request = new GetDomainCapabilityRequest();
		// A null url is sent as "".
		request.url = url == null ? "" : url;
		return send(request);
	}

	@Override
	protected void onRequestSuccessed(final int seq, JceStruct request, JceStruct response) {
		GetDomainCapabilityResponse r = (GetDomainCapabilityResponse) response;
		// A nonzero ret goes to the callbacks as a failure with that code.
		if (r.ret != 0) {
			onRequestFailed(seq, r.ret, request, response);
			return;
		}
		final DomainCapabilityResult result = new DomainCapabilityResult();
		result.domain = r.domain;
		if (r.capabilities != null) {
			// The capabilities are copied into the result's own list. A null list adds nothing.
			result.capabilities.addAll(r.capabilities);
		}
		// Callbacks run on the main thread. Since they are shared, seq lets a caller match the
		// answer to its own request.
		MainHandler.getHandler().post(new Runnable() {
			public void run() {
				for (DomainCallback c : callbacks) {
					c.onGetDomainCapabilitySuccess(seq, 0, result);
				}
			}
		});
	}

	@Override
	protected void onRequestFailed(final int seq, final int errorCode, JceStruct request, JceStruct response) {
		MainHandler.getHandler().post(new Runnable() {
			public void run() {
				for (DomainCallback c : callbacks) {
					c.onGetDomainCapabilityFail(seq, errorCode);
				}
			}
		});
	}
}
