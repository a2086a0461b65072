/*
 * Exposes a wrapped object as IExamTip. The text and level accessors reach that object by
 * reflection through BeanBaseAdapter. The image, memory and storage members are answered here with
 * fixed values and never touch the wrapped object.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.bean;

import java.lang.reflect.Method;

/**
 * ExamTip的adapter类
 *
 */
public class ExamTipAdapter extends BeanBaseAdapter implements IExamTip {

	public ExamTipAdapter(Object object) {
		super(object);
	}

	@Override
	public String getTitle() {
		Method method = getMethod("getTitle");
		Object returnObj = methodInvokeForReturn(method);
		return returnObj == null ? null : (String) returnObj;
	}

	@Override
	public void setTitle(String mTitle) {
		Method method = getMethod("setTitle", String.class);
		methodInvokeForVoid(method, mTitle);
	}

	@Override
	public String getDes() {
		Method method = getMethod("getDes");
		Object returnObj = methodInvokeForReturn(method);
		return returnObj == null ? null : (String) returnObj;
	}

	@Override
	public void setDes(String mDes) {
		Method method = getMethod("setDes", String.class);
		methodInvokeForVoid(method, mDes);
	}

	@Override
	public String getBtnName() {
		Method method = getMethod("getBtnName");
		Object returnObj = methodInvokeForReturn(method);
		return returnObj == null ? null : (String) returnObj;
	}

	@Override
	public void setBtnName(String btnName) {
		Method method = getMethod("setBtnName", String.class);
		methodInvokeForVoid(method, btnName);
	}

	@Override
	public int getLevel() {
		Method method = getMethod("getLevel");
		Object returnObj = methodInvokeForReturn(method);
		// A failed lookup or call gives -1 here, unlike the 0 used by AppUpgradeBeanAdapter's int
		// getters, so a level of 0 from the target stays distinct from a failure.
		return returnObj == null ? -1 : (Integer) returnObj;
	}

	@Override
	public void setLevel(int mLevel) {
		Method method = getMethod("setLevel", int.class);
		methodInvokeForVoid(method, mLevel);
	}

	/**
	 * From here on, getters return null or 0 and setters discard their argument, whatever the
	 * wrapped object holds.
	 */
	@Override
	public String getImageResourceId() {
		return null;
	}

	@Override
	public long getUsedMem() {
		return 0;
	}

	@Override
	public void setUsedMem(long usedMem) {
	}

	@Override
	public long getTotalMem() {
		return 0;
	}

	@Override
	public void setTotalMem(long totalMem) {
	}

	@Override
	public IStorageInfo getSdcardInfo() {
		return null;
	}

	/**
	 * Stores nothing, so a later getSdcardInfo still returns null; setPhoneInfo below behaves the
	 * same way.
	 */
	@Override
	public void setSdcardInfo(IStorageInfo sdcardInfo) {
	}

	@Override
	public IStorageInfo getPhoneInfo() {
		return null;
	}

	@Override
	public void setPhoneInfo(IStorageInfo phoneInfo) {

	}

}
