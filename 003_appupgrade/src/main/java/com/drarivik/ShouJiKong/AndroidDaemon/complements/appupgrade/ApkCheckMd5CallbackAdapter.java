package com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.base.ReflectionAdapter;

/**
 * 通过反射把APK MD5校验回调转发给任意对象的适配器
 */
public class ApkCheckMd5CallbackAdapter extends ReflectionAdapter implements IApkCheckMd5Callback {

	public ApkCheckMd5CallbackAdapter(Object ins) {
		super(ins);
	}

	@Override
	public void requestApkMd5Check(Object bean, boolean isCached) {
		// The target's parameters must be Object and boolean, not the bean's own type.
		invoke("requestApkMd5Check", new Class<?>[] { Object.class, boolean.class }, bean, isCached);
	}

	@Override
	public void addToSysList(Object bean) {
		invoke("addToSysList", new Class<?>[] { Object.class }, bean);
	}

	@Override
	public void isOverDone() {
		get("isOverDone");
	}

	@Override
	public void allFinished() {
		get("allFinished");
	}
}
