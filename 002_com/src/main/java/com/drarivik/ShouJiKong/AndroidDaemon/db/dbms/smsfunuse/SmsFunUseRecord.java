/*
 * Records how many times one SMS function type was used, together with a time value, exposing the
 * three public fields through the ISmsFunUseDataItem getters and setters.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.smsfunuse;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.bean.ISmsFunUseDataItem;

public final class SmsFunUseRecord implements ISmsFunUseDataItem {

	/**
	 * -1 marks a record whose function type has not been set; the count and time start at 0.
	 */
	public int funType = -1;
	public int useNum = 0;
	public int time = 0;

	@Override
	public final int getmFunType() {
		return funType;
	}

	@Override
	public final void setmFunType(int mFunType) {
		this.funType = mFunType;
	}

	@Override
	public final int getmUseNum() {
		return useNum;
	}

	@Override
	public final void setmUseNum(int mUseNum) {
		this.useNum = mUseNum;
	}

	@Override
	public final int getmTime() {
		return time;
	}

	@Override
	public final void setmTime(int mTime) {
		this.time = mTime;
	}

}
