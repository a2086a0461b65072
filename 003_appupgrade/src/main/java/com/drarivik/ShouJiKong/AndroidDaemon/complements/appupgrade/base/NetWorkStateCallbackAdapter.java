package com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.base;

import android.content.Context;

/**
 * @Description 网络状态回调适配类; false when the callback is missing or fails
 */
public class NetWorkStateCallbackAdapter extends ReflectionAdapter {

	public NetWorkStateCallbackAdapter(Object ins) {
		super(ins);
	}

	public boolean isNetworkAvailable(Context context) {
		// getMethod matches parameter types exactly, so the host method must declare Context
		// itself, not a supertype such as Object.
		return Boolean.TRUE.equals(invoke("isNetworkAvailable", new Class<?>[] { Context.class }, context));
	}

	public boolean isWiFiActive(Context context) {
		return Boolean.TRUE.equals(invoke("isWiFiActive", new Class<?>[] { Context.class }, context));
	}
}
