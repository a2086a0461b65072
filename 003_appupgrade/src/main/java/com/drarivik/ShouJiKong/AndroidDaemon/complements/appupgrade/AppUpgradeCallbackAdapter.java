package com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.base.ReflectionAdapter;

/**
 * 通过反射把升级结果回调转发给任意对象的适配器
 */
public class AppUpgradeCallbackAdapter extends ReflectionAdapter implements IAppUpgradeCallback {

	public AppUpgradeCallbackAdapter(Object ins) {
		super(ins);
	}

	@Override
	public void notifyCollectResult(boolean finish) {
		invoke("notifyCollectResult", new Class<?>[] { boolean.class }, finish);
	}

	@Override
	public void updateNumFromGetUpgradeChange(int num) {
		invoke("updateNumFromGetUpgradeChange", new Class<?>[] { int.class }, num);
	}

	@Override
	public void savePushInfo(int num, String str, boolean isUpdate) {
		// The target must declare these exact types in this order: int, String, boolean.
		invoke("savePushInfo", new Class<?>[] { int.class, String.class, boolean.class }, num, str, isUpdate);
	}

	@Override
	public void notifyUpdateCurAppHashMap() {
		get("notifyUpdateCurAppHashMap");
	}

	@Override
	public void sendSjkConnection(int source, String content, int actionTime) {
		invoke("sendSjkConnection", new Class<?>[] { int.class, String.class, int.class }, source, content, actionTime);
	}
}
