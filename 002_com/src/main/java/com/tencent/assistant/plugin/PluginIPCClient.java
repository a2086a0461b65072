/*
 * IPC client that asks the host service for login info and login state, and turns the replies into
 * UserLoginInfo and UserStateInfo objects for a registered LoginStateCallback. Requests are
 * encoded with PluginIpcCodec and sent through SDKClient.send to PluginSupportService. Replies
 * arrive in handleResponse, which reads an IPCResponse, decodes it and branches on the decoded
 * struct type. A login-state query is sent each time SDKClient invokes onAssistantConnect.
 */
package com.tencent.assistant.plugin;

import android.content.Context;
import android.content.Intent;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.assistant.plugin.ipc.PluginIpcCodec;
import com.tencent.assistant.sdk.PluginSupportService;
import com.tencent.assistant.sdk.SDKClient;
import com.tencent.assistant.sdk.param.jce.IPCResponse;
import com.tencent.assistant.sdk.param.jce.PluginLoginInfo;
import com.tencent.assistant.sdk.param.jce.QueryLoginInfoRequest;
import com.tencent.assistant.sdk.param.jce.QueryLoginInfoResponse;
import com.tencent.assistant.sdk.param.jce.QueryLoginStateRequest;
import com.tencent.assistant.sdk.param.jce.QueryLoginStateResponse;

public class PluginIPCClient extends SDKClient {
	private boolean wantQueryLoginState = false;
	/**
	 * Responses that arrive while this is null are dropped, not buffered, so set it before sending
	 * queries.
	 */
	private LoginStateCallback loginStateCallback;

	@Override
	protected void handleResponse(byte[] data) {
		JceInputStream jis = new JceInputStream(data);
		IPCResponse response = new IPCResponse();
		response.readFrom(jis);
		JceStruct jceStruct = PluginIpcCodec.decode(response);
		// A null decode and any struct type other than the two below are ignored.
		if (loginStateCallback != null && jceStruct != null) {
			if (jceStruct instanceof QueryLoginInfoResponse) {
				UserLoginInfo info = new UserLoginInfo();
				info.setState(((QueryLoginInfoResponse) jceStruct).getState());
				PluginLoginInfo _info = ((QueryLoginInfoResponse) jceStruct)
						.getLoginInfo();
				// The login sub-struct may be null, and then only the state reaches the callback.
				if (_info != null) {
					info.setNickName(_info.nickName);
					info.setPic(_info.getPic());
					info.setA2(_info.getA2());
					info.setUin(_info.getUin());
				}
				loginStateCallback.gotUserInfo(info);
			} else if (jceStruct instanceof QueryLoginStateResponse) {
				UserStateInfo info = new UserStateInfo(
						((QueryLoginStateResponse) jceStruct).state);
				PluginLoginInfo _info = ((QueryLoginStateResponse) jceStruct)
						.getLoginInfo();
				if (_info != null) {
					UserLoginInfo ui = new UserLoginInfo();
					ui.setUin(_info.getUin());
					ui.setNickName(_info.getNickName());
					ui.setA2(_info.getA2());
					ui.setPic(_info.getPic());
					// The nested login info takes the state-change type as its state.
					ui.setState(info.getStateChangeType());
					info.setUserLoginInfo(ui);
				}
				loginStateCallback.gotUserStateChange(info);
			}
		}
	}

	@Override
	protected Intent getServiceIntent(Context context) {
		return new Intent(context, PluginSupportService.class);
	}

	@Override
	protected String getRequestUniqueKey() {
		return "__plugin_ipc__userinfo";
	}

	public void sendQueryLoginInfo(String account) {
		if (account == null) {
			// A null account is sent as an empty string instead.
			account = "";
		}
		send(PluginIpcCodec.encode(new QueryLoginInfoRequest(account)));
	}

	public void sendQueryLoginState() {
		wantQueryLoginState = true;
		send(PluginIpcCodec.encode(new QueryLoginStateRequest()));
	}

	@Override
	protected void onAssistantConnect() {
		sendQueryLoginState();
	}

	public LoginStateCallback getLoginStateCallback() {
		return loginStateCallback;
	}

	public void setLoginStateCallback(LoginStateCallback loginStateCallback) {
		this.loginStateCallback = loginStateCallback;
	}

}
