package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload;

/**
 * The host's version as a component's observer.
 */
public interface ICallbackVersion {

	/**
	 * The version the host gives to components through setCallbackVersion.
	 */
	public abstract int version();
}
