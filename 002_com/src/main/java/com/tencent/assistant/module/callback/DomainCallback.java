package com.tencent.assistant.module.callback;

import com.tencent.assistant.js.DomainCapabilityResult;

/** Told on the main thread how a DomainCapabilityHelper request (its cookie) ended. */
public interface DomainCallback {
	void onGetDomainCapabilitySuccess(int cookie, int errorCode, DomainCapabilityResult result);

	void onGetDomainCapabilityFail(int cookie, int errorCode);
}
