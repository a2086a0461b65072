package com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.base.ReflectionAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.bean.IAppUpgradeBean;

import java.util.ArrayList;

/**
 * 通过反射把网络请求回调转发给任意对象的适配器
 */
public class AppUpgradeNetDataCallbackAdapter extends ReflectionAdapter implements IAppUpgradeNetDataCallback {

	public AppUpgradeNetDataCallbackAdapter(Object ins) {
		super(ins);
	}

	@Override
	public void pause() {
		get("pause");
	}

	@Override
	public void resume() {
		get("resume");
	}

	@Override
	public void postAppUpdReq(ArrayList<? extends IAppUpgradeBean> beanLst) {
		// The lookup uses ArrayList.class, so a target declared with List would not match.
		invoke("postAppUpdReq", new Class<?>[] { ArrayList.class }, beanLst);
	}
}
