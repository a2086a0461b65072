package com.tencent.assistant.net;

/** The phone's network as the pages ask for it: its kind, whether a wap gateway is used, operator and type. */
public class NetworkState {
	public APN apn = APN.UN_DETECT;
	/**
	 * detectNetwork always sets this to false.
	 */
	public boolean isWap;
	public String networkOperator = "";
	public int networkType;
}
