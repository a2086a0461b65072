/*
 * Bridges the IAppUpgradeInvoke interface to an upgrade component whose class is only known at run
 * time, and calls each of its public methods by name through reflection. Every interface method
 * looks up a method of the same name on the stored class with getMethod. It then passes that
 * method and the arguments to one of two invoke helpers. A missing method or any failure during
 * the call leaves a null result, and each returning method turns that into a fixed default. The
 * class and instance come from the constructor and are not reassigned, and no call order is
 * enforced here.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.appupgrade;

import android.content.Context;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.ICallbackVersion;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.IDdDataCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.ILogCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.INetWorkStateCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.IUiHandleCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.bean.AppUpgradeBeanAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.bean.IAppUpgradeBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.bean.IScanAppResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class AppUpgradeInvokeAdapter implements IAppUpgradeInvoke {
	/**
	 * Class that is searched for methods. If it is null, getMethod returns null, so every call
	 * does nothing and yields its default.
	 */
	private Class<?> mAppUpgradeInvokeClass = null;
	/**
	 * Receiver of every reflective call, checked for null both during lookup and in the invoke
	 * helpers.
	 */
	private Object instance = null;

	private static final String TAG = "AppUpgradeInvokeAdapter";

	/**
	 * Both arguments are stored as given, with no check that the instance belongs to the class. A
	 * mismatch surfaces later as an IllegalArgumentException from invoke, which is logged.
	 */
	public AppUpgradeInvokeAdapter(Class<?> appUpgradeInvokeClass,
			Object instance) {
		mAppUpgradeInvokeClass = appUpgradeInvokeClass;
		this.instance = instance;
	}

	/**
	 * Finds a public method, including inherited ones, whose parameter types match paramsType
	 * exactly, so Object.class only matches a parameter declared as Object and int.class only a
	 * primitive int. It returns null when the name is null or empty, when the class or instance is
	 * null, or when no such method exists. The NoSuchMethodException is dropped without logging.
	 */
	private Method getMethod(String methodName, Class... paramsType) {
		Method method = null;
		if (methodName != null && methodName.length() > 0
				&& mAppUpgradeInvokeClass != null && instance != null) {
			try {
				method = mAppUpgradeInvokeClass.getMethod(methodName,
						paramsType);
			} catch (NoSuchMethodException e) {
			}
		}
		return method;
	}

	/**
	 * Invokes the method on the stored instance and returns its result. The result is null for a
	 * void method, for a null method or instance, and whenever the call throws; every exception is
	 * logged and swallowed.
	 */
	private Object methodInvokeForReturn(Method method, Object... param) {
		Object object = null;
		if (method != null && instance != null) {
			try {
				// Primitive results come back boxed; for example, an int method yields an Integer,
				// which callers unbox with a cast.
				object = method.invoke(instance, param);
			} catch (IllegalArgumentException e) {
				Logger.logException(TAG, e);
			} catch (IllegalAccessException e) {
				Logger.logException(TAG, e);
			} catch (InvocationTargetException e) {
				// Wraps any exception thrown inside the invoked method itself; only the wrapper is
				// passed to the logger.
				Logger.logException(TAG, e);
			} catch (SecurityException se) {
				Logger.logException(TAG, se);
			} catch (Exception e) {
				Logger.logException(TAG, e);
			}
		}
		return object;
	}

	/**
	 * Uses the same null checks and exception handling as methodInvokeForReturn but discards the
	 * result.
	 */
	private void methodInvokeForVoid(Method method, Object... param) {
		if (method != null && instance != null) {
			try {
				method.invoke(instance, param);
			} catch (IllegalArgumentException e) {
				Logger.logException(TAG, e);
			} catch (IllegalAccessException e) {
				Logger.logException(TAG, e);
			} catch (InvocationTargetException e) {
				Logger.logException(TAG, e);
			} catch (SecurityException se) {
				Logger.logException(TAG, se);
			} catch (Exception e) {
				Logger.logException(TAG, e);
			}
		}
	}

	@Override
	public int getVersion() {
		Method method = getMethod("getVersion");
		Object object = methodInvokeForReturn(method);
		// Returns 0 when the method is missing or its call failed.
		return object != null ? (Integer) object : 0;
	}

	@Override
	public int supportedMinCallbackVersion() {
		Method method = getMethod("supportedMinCallbackVersion");
		Object object = methodInvokeForReturn(method);
		// A missing or failed method yields Integer.MAX_VALUE, which no int value can exceed.
		return object != null ? (Integer) object : Integer.MAX_VALUE;
	}

	@Override
	public boolean init() {
		Method method = getMethod("init");
		Object object = methodInvokeForReturn(method);
		// Reports false when the component lacks init or its init threw.
		return object != null ? (Boolean) object : false;
	}

	@Override
	public void unInit() {
		Method method = getMethod("unInit");
		methodInvokeForVoid(method);
	}

	@Override
	public void setCallbackVersion(ICallbackVersion iCallbackVersion) {
		// Callback setters look up their parameter as Object, so the loaded class must declare
		// them with an Object parameter; the callback object is handed over unchanged.
		Method method = getMethod("setCallbackVersion", Object.class);
		methodInvokeForVoid(method, iCallbackVersion);
	}

	@Override
	public void setLogIter(ILogCallback logInter) {
		Method method = getMethod("setLogIter", Object.class);
		methodInvokeForVoid(method, logInter);
	}

	@Override
	public void setContext(Context context) {
		// Unlike the callback setters, this lookup needs a parameter declared exactly as Context.
		Method method = getMethod("setContext", Context.class);
		methodInvokeForVoid(method, context);
	}

	@Override
	public void setDbDataIter(IDdDataCallback dbDataInter) {
		Method method = getMethod("setDbDataIter", Object.class);
		methodInvokeForVoid(method, dbDataInter);
	}

	@Override
	public void setNetWorkStateIter(INetWorkStateCallback netWorkStateInter) {
		Method method = getMethod("setNetWorkStateIter", Object.class);
		methodInvokeForVoid(method, netWorkStateInter);
	}

	@Override
	public void setUiHandleCallback(IUiHandleCallback uiHandleInter) {
		Method method = getMethod("setUiHandleCallback", Object.class);
		methodInvokeForVoid(method, uiHandleInter);
	}

	@Override
	public void setApkCheckMd5CallbackIter(IApkCheckMd5Callback apkCheckMd5Inter) {
		Method method = getMethod("setApkCheckMd5CallbackIter", Object.class);
		methodInvokeForVoid(method, apkCheckMd5Inter);
	}

	@Override
	public void setAlarmUpdateReceiverIter(
			IAlarmUpdateReceiverCallback alarmUpdateReceiverInter) {
		Method method = getMethod("setAlarmUpdateReceiverIter", Object.class);
		methodInvokeForVoid(method, alarmUpdateReceiverInter);
	}

	@Override
	public void setAppUpgradeNetDataIter(
			IAppUpgradeNetDataCallback netDataInter) {
		Method method = getMethod("setAppUpgradeNetDataIter", Object.class);
		methodInvokeForVoid(method, netDataInter);
	}

	@Override
	public void setAppUpgradeCallback(IAppUpgradeCallback upgradeInter) {
		Method method = getMethod("setAppUpgradeCallback", Object.class);
		methodInvokeForVoid(method, upgradeInter);
	}

	@Override
	public void setAppUpgradePopCallback(IAppUpgradePopCallback appUpgradePopInter) {
		Method method = getMethod("setAppUpgradePopCallback", Object.class);
		methodInvokeForVoid(method, appUpgradePopInter);
	}

	@Override
	public boolean getIsRunning() {
		Method method = getMethod("getIsRunning");
		Object object = methodInvokeForReturn(method);
		return object != null ? (Boolean) object : false;
	}

	@Override
	public boolean isHasApp(String name) {
		Method method = getMethod("isHasApp", String.class);
		Object object = methodInvokeForReturn(method, name);
		return object != null ? (Boolean) object : false;
	}

	@Override
	public IAppUpgradeBean getApp(String name) {
		Method method = getMethod("getApp", String.class);
		Object object = methodInvokeForReturn(method, name);
		// The raw result is wrapped in AppUpgradeBeanAdapter so callers see an IAppUpgradeBean,
		// and null stays null.
		return object != null ? new AppUpgradeBeanAdapter(object) : null;
	}

	@Override
	public void putApp(String name, IAppUpgradeBean iAppUpgradeBean) {
		Method method = getMethod("putApp", String.class, Object.class);
		// The bean is passed unwrapped and is matched against an Object parameter.
		methodInvokeForVoid(method, name, iAppUpgradeBean);
	}

	@Override
	public void removeApp(String name) {
		Method method = getMethod("removeApp", String.class);
		methodInvokeForVoid(method, name);
	}

	@Override
	public boolean getIsNotifyUpdateApp() {
		Method method = getMethod("getIsNotifyUpdateApp");
		Object object = methodInvokeForReturn(method);
		return object != null ? (Boolean) object : false;
	}

	@Override
	public void setIsNotifyUpdateApp() {
		Method method = getMethod("setIsNotifyUpdateApp");
		methodInvokeForVoid(method);
	}

	@Override
	public void setLastClickUpdAllAppTime() {
		Method method = getMethod("setLastClickUpdAllAppTime");
		methodInvokeForVoid(method);
	}

	@Override
	public void loadData(int state, boolean isNeedResult) {
		// state and isNeedResult are boxed for invoke and unboxed again to match the int and
		// boolean parameters.
		Method method = getMethod("loadData", int.class, boolean.class);
		methodInvokeForVoid(method, state, isNeedResult);
	}

	@Override
	public int checkBean(IScanAppResult scanResult,
			IAppUpgradeBean appUpgradeBean, boolean bReport) {
		Method method = getMethod("checkBean", Object.class, Object.class,
				boolean.class);
		Object object = methodInvokeForReturn(method, scanResult,
				appUpgradeBean, bReport);
		// A failed or missing checkBean gives 0.
		return object != null ? (Integer) object : 0;
	}

	@Override
	public void onResult(
			boolean isNeedResult,
			ArrayList<? extends ArrayList<? extends IScanAppResult>> resultContainer,
			ArrayList<? extends IAppUpgradeBean> appUpinfo) {
		Method method = getMethod("onResult", boolean.class, ArrayList.class,
				ArrayList.class);
		// Both lists are passed unchanged and matched against raw ArrayList parameters.
		methodInvokeForVoid(method, isNeedResult, resultContainer, appUpinfo);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ArrayList<Object> sortUpgradeList(
			ArrayList<? extends IAppUpgradeBean> upgradeBeanList,
			boolean bBatch) {
		Method method = getMethod("sortUpgradeList", ArrayList.class,
				boolean.class);
		Object object = methodInvokeForReturn(method, upgradeBeanList, bBatch);
		// The cast is unchecked, so the element type of the returned list is not verified and a
		// wrong type only fails when an element is used.
		return object != null ? (ArrayList<Object>) object : null;
	}

	@Override
	public void saveUpgradeNumToDB(
			ArrayList<? extends IAppUpgradeBean> upgradeBeanList,
			int upgradeNum, boolean bBatch) {
		Method method = getMethod("saveUpgradeNumToDB", ArrayList.class,
				int.class, boolean.class);
		methodInvokeForVoid(method, upgradeBeanList, upgradeNum, bBatch);
	}

	@Override
	public boolean isSuperStarApp(String packageName) {
		Method method = getMethod("isSuperStarApp", String.class);
		Object object = methodInvokeForReturn(method, packageName);
		return object != null ? (Boolean) object : false;
	}

	@Override
	public void setInitUpgradeUpdateTime() {
		Method method = getMethod("setInitUpgradeUpdateTime");
		methodInvokeForVoid(method);
	}

	@Override
	public void setReported() {
		Method method = getMethod("setReported");
		methodInvokeForVoid(method);
	}

	@Override
	public void setSuperAppPCA(int pca) {
		Method method = getMethod("setSuperAppPCA", int.class);
		// pca is matched against a primitive int parameter.
		methodInvokeForVoid(method, pca);
	}

	@Override
	public void setAppListPCA(int pca) {
		Method method = getMethod("setAppListPCA", int.class);
		methodInvokeForVoid(method, pca);
	}


}
