package com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.base;

/**
 * @Description 版本回调适配类，持有外部传入的版本观察者
 */
public class CallbackVersionAdapter extends ReflectionAdapter {

	/**
	 * This only holds the version observer and adds no calls of its own.
	 */
	public CallbackVersionAdapter(Object ins) {
		super(ins);
	}
}
