/*
 * Wraps an arbitrary object and presents it as an IAppAction by forwarding each getter and setter
 * to the same-named method on that object through the inherited getMethod and invoke helpers. Each
 * getter checks the type of the returned value and falls back to null, 0 or false, so a missing or
 * mistyped value never raises a cast error here. clone() reads every property once through these
 * getters and copies it into a plain AppAction.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.db.bean;

public class AppActionConvert extends BaseConvert implements IAppAction{

	/**
	 * The wrapped instance goes to BaseConvert, and every getter and setter below acts on it.
	 */
	public AppActionConvert(Object ins) {
		super(ins);
	}
	
	@Override
	public String getPackageName() {
		Object ret = methodInvokeForReturn(getMethod("getPackageName"));
		ret = (ret instanceof String) ? (String)ret : null;
		return (String) ret;
	}

	@Override
	public void setPackageName(String packageName) {
		methodInvokeForVoid(getMethod("setPackageName", String.class), packageName);
	}

	@Override
	public String getName() {
		Object ret = methodInvokeForReturn(getMethod("getName"));
		ret = (ret instanceof String) ? (String)ret : null;
		return (String) ret;
	}

	@Override
	public void setName(String name) {
		methodInvokeForVoid(getMethod("setName", String.class), name);
	}


	@Override
	public long getVersionCode() {
		Object ret = methodInvokeForReturn(getMethod("getVersionCode"));
		// Only a boxed Long counts, so an Integer or null result yields 0 rather than being
		// widened.
		return (ret instanceof Long) ? (long) ret : 0;
	}

	@Override
	public void setVersionCode(long versionCode) {
		// The lookup is keyed on the name plus the primitive long.class, not Long.class.
		methodInvokeForVoid(getMethod("setVersionCode", long.class), versionCode);
	}

	@Override
	public int getAction() {

		Object ret = methodInvokeForReturn(getMethod("getAction"));
		// As with the other getters, a null or non-Integer result reads as 0.
		return (ret instanceof Integer) ? (int) ret : 0;
	}

	@Override
	public void setAction(int action) {
		methodInvokeForVoid(getMethod("setAction", int.class), action);
	}

	@Override
	public long getActiveTime() {
		Object ret = methodInvokeForReturn(getMethod("getActiveTime"));
		return (ret instanceof Long) ? (long) ret : 0;
	}

	@Override
	public void setActiveTime(long activeTime) {
		methodInvokeForVoid(getMethod("setActiveTime", long.class), activeTime);
	}

	@Override
	public String getActiveDate() {
		Object ret = methodInvokeForReturn(getMethod("getActiveDate"));
		ret = (ret instanceof String) ? (String)ret : null;
		return (String) ret;
	}

	@Override
	public void setActiveDate(String activeDate) {
		methodInvokeForVoid(getMethod("setActiveDate", String.class), activeDate);
	}

	@Override
	public boolean isSjkAction() {
		Object ret = methodInvokeForReturn(getMethod("isSjkAction"));
		// A null or non-Boolean result reads as false.
		return (ret instanceof Boolean) ? (boolean) ret : false;
	}

	@Override
	public void setSjkAction(boolean isSjkAction) {
		methodInvokeForVoid(getMethod("setSjkAction", boolean.class), isSjkAction);
	}

	/**
	 * Holds the copy made by the most recent clone(), and each call replaces it.
	 */
	private IAppAction convertedBean = null;

	@Override
	public IAppAction clone() {
		// A fresh AppAction is filled through its own setters with values read now, so later
		// changes to the wrapped object do not reach the returned copy.
		convertedBean = new AppAction();
		convertedBean.setPackageName(getPackageName());
		convertedBean.setName(getName());
		convertedBean.setVersionCode(getVersionCode());
		convertedBean.setAction(getAction());
		convertedBean.setActiveTime(getActiveTime());
		convertedBean.setActiveDate(getActiveDate());
		convertedBean.setSjkAction(isSjkAction());
		return convertedBean;
	}

}
