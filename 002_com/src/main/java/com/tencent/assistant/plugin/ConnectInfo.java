package com.tencent.assistant.plugin;

/** The PC connection a connection plugin reports: its state and the PC's name. */
public class ConnectInfo {
	/**
	 * Both fields are final, so an info never changes once made.
	 */
	public final int connectState;
	public final String pcName;

	public ConnectInfo(int connectState, String pcName) {
		this.connectState = connectState;
		this.pcName = pcName;
	}
}
