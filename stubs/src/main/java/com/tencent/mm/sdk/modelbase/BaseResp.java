package com.tencent.mm.sdk.modelbase;

/** Stand-in for the WeChat SDK: a response of WeChat; errCode 0 is success. */
public abstract class BaseResp {
	public int errCode;
}
