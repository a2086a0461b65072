package com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.base;

/**
 * @Description ILog回调适配类
 */
public class LogCallbackAdapter extends ReflectionAdapter {

	public LogCallbackAdapter(Object ins) {
		super(ins);
	}

	public void log(int level, String tag, String msg) {
		// The target must declare log(int, String, String).
		invoke("log", new Class<?>[] { int.class, String.class, String.class }, level, tag, msg);
	}
}
