package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

/** Stand-in for the WeChat SDK: the answer to a share sent to WeChat. */
public class SendMessageToWX {
	public static class Resp extends BaseResp {
	}
}
