/*
 * Holds one usage entry of three public ints, a function type, a use count and a time, with
 * getters, setters and a clone that copies them into a new item.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.db.bean;

public class SmsFunUseDataItem implements ISmsFunUseDataItem
{
	/**
	 * The no-arg constructor leaves the type at -1 and both counters at 0.
	 */
	public int mFunType = -1;
	public int mUseNum = 0;
	public int mTime   = 0;
	
	public SmsFunUseDataItem()
	{
	}
	
	public SmsFunUseDataItem(int type, int useNum, int time)
	{
		mFunType = type;
		mUseNum = useNum;
		mTime = time;
	}

	@Override
	public int getmFunType() {
		return mFunType;
	}

	@Override
	public void setmFunType(int mFunType) {
		this.mFunType = mFunType;
	}

	@Override
	public int getmUseNum() {
		return mUseNum;
	}

	@Override
	public void setmUseNum(int mUseNum) {
		this.mUseNum = mUseNum;
	}

	@Override
	public int getmTime() {
		return mTime;
	}

	@Override
	public void setmTime(int mTime) {
		this.mTime = mTime;
	}

	/**
	 * Copies the public fields directly; all three are primitives, so the copy shares no state
	 * with the source.
	 */
	@Override
	public ISmsFunUseDataItem clone() {
		SmsFunUseDataItem newItem = new SmsFunUseDataItem();
		
		newItem.mFunType = mFunType;
		newItem.mUseNum = mUseNum;
		newItem.mTime = mTime;
		
		return newItem;
	}
}
