/*
 * Presents an arbitrary object as an ISmsFunUseDataItem by invoking its same-named accessors
 * through the inherited reflective helpers. Getters read 0 when the result is not an Integer.
 * clone snapshots the three values into a new SmsFunUseDataItem.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.db.bean;

public class SmsFunUseDataItemConvert extends BaseConvert implements ISmsFunUseDataItem
{
	private ISmsFunUseDataItem convertedBean = null;
	
	public SmsFunUseDataItemConvert(Object ins)
	{
		super(ins);
	}

	@Override
	public int getmFunType() 
	{
		Object obj = methodInvokeForReturn(getMethod("getmFunType"));
		// A failed or non-Integer read gives 0 here, not the -1 that a new SmsFunUseDataItem
		// starts with.
		return obj instanceof Integer ? (Integer)obj : 0;
	}

	@Override
	public void setmFunType(int mFunType) 
	{
		methodInvokeForVoid(getMethod("setmFunType", int.class), mFunType);
	}

	@Override
	public int getmUseNum() 
	{
		Object obj = methodInvokeForReturn(getMethod("getmUseNum"));
		return obj instanceof Integer ? (Integer)obj : 0;
	}

	@Override
	public void setmUseNum(int mUseNum) 
	{
		methodInvokeForVoid(getMethod("setmUseNum", int.class), mUseNum);
	}

	@Override
	public int getmTime() 
	{
		Object obj = methodInvokeForReturn(getMethod("getmTime"));
		return obj instanceof Integer ? (Integer)obj : 0;
	}

	@Override
	public void setmTime(int mTime) 
	{
		methodInvokeForVoid(getMethod("setmTime", int.class), mTime);
	}

	@Override
	public ISmsFunUseDataItem clone() 
	{
		// A new item is made on every call and the field keeps only the latest one; values that
		// could not be read come through as 0.
		convertedBean = new SmsFunUseDataItem();
		
		convertedBean.setmFunType(getmFunType());
		convertedBean.setmUseNum(getmUseNum());
		convertedBean.setmTime(getmTime());
		
		return convertedBean;
	}
}
