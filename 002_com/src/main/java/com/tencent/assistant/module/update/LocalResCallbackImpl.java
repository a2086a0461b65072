package com.tencent.assistant.module.update;

import com.tencent.assistant.localres.listener.ApkChangeListener;

/** Hands installed-app changes to the update engine. */
public class LocalResCallbackImpl implements ApkChangeListener {
	private final AppUpdateEngine engine;

	public LocalResCallbackImpl(AppUpdateEngine engine) {
		this.engine = engine;
	}

	/**
	 * Passes every change on as it comes; the engine decides what each type means.
	 */
	public void onApkChanged(int type, String packageName, int versionCode) {
		engine.onLocalApkChanged(type, packageName, versionCode);
	}
}
