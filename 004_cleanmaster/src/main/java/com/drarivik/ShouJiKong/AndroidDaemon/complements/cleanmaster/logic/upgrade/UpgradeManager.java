package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.upgrade;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.base.ReflectionAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.BeanConvertUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * The host's upgrade data (its upgrade manager callback, reached by reflection), with the host's
 * beans turned into the plug-in's; and the views that listen for upgrade changes.
 */
public class UpgradeManager {

	public interface UpgradeAppListener {
		public void update();

		public void upgradefinish();
	}

	private static final ArrayList<UpgradeAppListener> sObservers = new ArrayList<UpgradeAppListener>();
	/**
	 * Null until setUpgradeIter; until then every call below answers false or null, and
	 * saveUpgradeNumToDB does nothing.
	 */
	private Iter mIter = null;

	private static class Iter extends ReflectionAdapter {
		Iter(Object instance) {
			super(instance);
		}

		Object call(String name, Class<?>[] types, Object... args) {
			// Found by name and exact parameter types, so the Class arrays below must match the
			// host's method signatures.
			Method method = getMethod(name, types);
			return methodInvokeForReturn(method, args);
		}
	}

	public void setUpgradeIter(Object iter) {
		mIter = new Iter(iter);
	}

	public static synchronized void regObserver(UpgradeAppListener l) {
		// No duplicates, so each listener hears each notification once.
		if (!sObservers.contains(l)) {
			sObservers.add(l);
		}
	}

	public static synchronized void unRegObserver(UpgradeAppListener l) {
		sObservers.remove(l);
	}

	public static synchronized void notifyUpdate() {
		// A copy is walked so a listener may unregister inside its callback without breaking the
		// loop.
		for (UpgradeAppListener l : new ArrayList<UpgradeAppListener>(sObservers)) {
			l.update();
		}
	}

	public static synchronized void notifyUpgradeFinish() {
		for (UpgradeAppListener l : new ArrayList<UpgradeAppListener>(sObservers)) {
			l.upgradefinish();
		}
	}

	public boolean isHasApp(String pkg) {
		Object ret = mIter == null ? null : mIter.call("isHasApp", new Class<?>[] { String.class }, pkg);
		// A null reply from the host counts as false.
		return ret != null && (Boolean) ret;
	}

	public ListAppBean getApp(String pkg) {
		Object ret = mIter == null ? null : mIter.call("getApp", new Class<?>[] { String.class }, pkg);
		return ret == null ? null : BeanConvertUtils.createListAppBean(ret);
	}

	public boolean getIsRunning() {
		Object ret = mIter == null ? null : mIter.call("getIsRunning", new Class<?>[0]);
		return ret != null && (Boolean) ret;
	}

	@SuppressWarnings("unchecked")
	public ArrayList<ListAppBean> sortUpgradeList(ArrayList<ListAppBean> list, boolean isReverse) {
		Object ret = mIter == null ? null : mIter.call("sortUpgradeList",
				new Class<?>[] { Object.class, boolean.class }, list, isReverse);
		// The host's beans come back converted into the plug-in's ListAppBeans.
		return ret == null ? null : BeanConvertUtils.createListAppBeanLst((ArrayList<Object>) ret);
	}

	public void saveUpgradeNumToDB(ArrayList<ListAppBean> list, int num, boolean isOld) {
		if (mIter != null) {
			mIter.call("saveUpgradeNumToDB", new Class<?>[] { Object.class, int.class, boolean.class }, list, num, isOld);
		}
	}
}
