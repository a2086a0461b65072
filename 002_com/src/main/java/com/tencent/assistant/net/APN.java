package com.tencent.assistant.net;

/** The kind of network the phone is on. */
public enum APN {
	/**
	 * detectNetwork only sets NO_NETWORK, WIFI or MOBILE; UN_DETECT is only the starting value.
	 */
	UN_DETECT, WIFI, MOBILE, NO_NETWORK
}
