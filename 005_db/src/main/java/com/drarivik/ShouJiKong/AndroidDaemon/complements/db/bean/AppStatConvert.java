/*
 * Adapts an arbitrary object to IAppStat by calling the same-named getter or setter on it through
 * the inherited getMethod and invoke helpers. The getters test only for null. A null result
 * becomes null or 0, while a non-null value of another type is still cast and throws
 * ClassCastException. clone() snapshots all eight properties into a plain AppStat and keeps that
 * copy in convertedBean as well as returning it.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.db.bean;

public class AppStatConvert extends BaseConvert implements IAppStat {

	public AppStatConvert(Object ins) {
		super(ins);
	}

	private static final String TAG = "AppStatAdapter";

	@Override
	public String getPackageName() {
		Object ret = methodInvokeForReturn(getMethod("getPackageName"));
		// A non-null result that is not a String makes this cast throw ClassCastException instead
		// of yielding null.
		ret = (null != ret) ? (String) ret : null;
		return (String) ret;
	}

	@Override
	public void setPackageName(String packageName) {
		// The lookup is keyed on the method name plus String.class as the parameter type.
		methodInvokeForVoid(getMethod("setPackageName", String.class),
				packageName);
	}

	@Override
	public int getRunTimes() {
		Object ret = methodInvokeForReturn(getMethod("getRunTimes"));
		// Casting Object to int unboxes through Integer, so a Long result throws rather than
		// converting, while null gives 0.
		return (null != ret) ? (int) ret : 0;
	}

	@Override
	public void setRunTimes(int runTimes) {
		methodInvokeForVoid(getMethod("setRunTimes", int.class), runTimes);
	}

	@Override
	public long getTotalTime() {
		Object ret = methodInvokeForReturn(getMethod("getTotalTime"));
		// Only a boxed Long unboxes here, so an Integer result would throw ClassCastException
		// rather than widen.
		return (null != ret) ? (long) ret : 0;
	}

	@Override
	public void setTotalTime(long totalTime) {
		// The parameter type given is the primitive long.class, not Long.class.
		methodInvokeForVoid(getMethod("setTotalTime", long.class), totalTime);
	}

	@Override
	public long getRunDate() {
		Object ret = methodInvokeForReturn(getMethod("getRunDate"));
		return (null != ret) ? (long) ret : 0;
	}

	@Override
	public void setRunDate(long runDate) {
		methodInvokeForVoid(getMethod("setRunDate", long.class), runDate);
	}

	@Override
	public String getName() {
		Object ret = methodInvokeForReturn(getMethod("getName"));
		ret = (null != ret) ? (String) ret : null;
		return (String) ret;
	}

	@Override
	public void setName(String name) {
		methodInvokeForVoid(getMethod("setName", String.class), name);
	}

	@Override
	public long getBeginTime() {
		Object ret = methodInvokeForReturn(getMethod("getBeginTime"));
		return (null != ret) ? (long) ret : 0;
	}

	@Override
	public void setBeginTime(long beginTime) {
		methodInvokeForVoid(getMethod("setBeginTime", long.class), beginTime);
	}

	@Override
	public long getRunOneTime() {
		Object ret = methodInvokeForReturn(getMethod("getRunOneTime"));
		return (null != ret) ? (long) ret : 0;
	}

	@Override
	public void setRunOneTime(long runOneTime) {
		methodInvokeForVoid(getMethod("setRunOneTime", long.class), runOneTime);
	}

	@Override
	public String getVerCode() {
		Object ret = methodInvokeForReturn(getMethod("getVerCode"));
		ret = (null != ret) ? (String) ret : null;
		return (String) ret;
	}

	@Override
	public void setVerCode(String verCode) {
		methodInvokeForVoid(getMethod("setVerCode", String.class), verCode);
	}

	/**
	 * Copy made by the last clone() call.
	 */
	private IAppStat convertedBean = null;

	@Override
	public IAppStat clone() {
		// Each property is read once from the wrapped object, so the returned AppStat is a
		// snapshot that does not follow later changes to it. A getter that throws aborts the copy
		// partway.
		convertedBean = new AppStat();
		convertedBean.setPackageName(getPackageName());
		convertedBean.setRunTimes(getRunTimes());
		convertedBean.setTotalTime(getTotalTime());
		convertedBean.setRunDate(getRunDate());
		convertedBean.setName(getName());
		convertedBean.setBeginTime(getBeginTime());
		convertedBean.setRunOneTime(getRunOneTime());
		convertedBean.setVerCode(getVerCode());
		return convertedBean;
	}

}
