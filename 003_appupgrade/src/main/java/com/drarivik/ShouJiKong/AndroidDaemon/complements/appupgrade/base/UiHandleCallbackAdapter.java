package com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.base;

/**
 * 用于通过反射进行中间传递的UI适配器对象
 */
public class UiHandleCallbackAdapter extends ReflectionAdapter {

	public UiHandleCallbackAdapter(Object ins) {
		super(ins);
	}

	public void postRunnableDelayedToHandler(Runnable r, long delayMillis) {
		// long.class, not Long.class: a host method taking a boxed Long is not found, and the call
		// does nothing.
		invoke("postRunnableDelayedToHandler", new Class<?>[] { Runnable.class, long.class }, r, delayMillis);
	}
}
