/*
 * Presents an arbitrary object as an IPushRecordBean by calling its same-named methods through the
 * inherited reflective helpers getMethod, methodInvokeForReturn and methodInvokeForVoid. Each
 * getter looks up a no-argument method by name and unboxes the result only when it has the
 * expected wrapper type. Otherwise it falls back to 0, false or null. Each setter looks up the
 * method by name and primitive or String parameter type, then passes the value on. clone reads
 * every property this way and copies the results into a new PushRecordBean, giving a detached
 * snapshot of the wrapped object.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.db.bean;

public class PushRecordBeanConvert extends BaseConvert implements IPushRecordBean
{
	/**
	 * Reassigned on every clone call, so it only ever holds the most recently built copy, which is
	 * the same object clone returned.
	 */
	private IPushRecordBean convertedBean = null;
	
	public PushRecordBeanConvert(Object ins)
	{
		// The wrapped instance is handed to BaseConvert, and every accessor below is looked up and
		// invoked against it.
		super(ins);
	}

	@Override
	public long getPushTime()
	{
		// Unboxed only when the call yields a Long; anything else, including null, reads as 0.
		Object obj = methodInvokeForReturn(getMethod("getPushTime"));
		return  obj instanceof Long ? (Long)obj : 0;
	}

	@Override
	public void setPushTime(long pushTime)
	{
		// Looked up with long.class, so the target must declare a primitive long parameter rather
		// than a Long one.
		methodInvokeForVoid(getMethod("setPushTime", long.class), pushTime);
	}

	@Override
	public boolean isIsupdate()
	{
		Object obj = methodInvokeForReturn(getMethod("isIsupdate"));
		// Falls back to false when the result is not a Boolean.
		return obj instanceof Boolean ? (Boolean)obj : false;
	}

	@Override
	public void setIsupdate(boolean isupdate)
	{
		methodInvokeForVoid(getMethod("setIsupdate", boolean.class), isupdate);
	}

	@Override
	public long getEndShowTime()
	{
		Object obj = methodInvokeForReturn(getMethod("getEndShowTime"));
		return  obj instanceof Long ? (Long)obj : 0;
	}

	@Override
	public void setEndShowTime(long endShowTime)
	{
		methodInvokeForVoid(getMethod("setEndShowTime", long.class), endShowTime);
	}

	@Override
	public int getDisplayUsage()
	{
		Object obj = methodInvokeForReturn(getMethod("getDisplayUsage"));
		// The fallback here is 0, not the -1 a fresh PushRecordBean starts with, so a failed read
		// and an unset value look different.
		return obj instanceof Integer ? (Integer)obj : 0;
	}

	@Override
	public void setDisplayUsage(int displayUsage)
	{
		methodInvokeForVoid(getMethod("setDisplayUsage", int.class), displayUsage);
	}

	@Override
	public long getIsreadTime()
	{
		Object obj = methodInvokeForReturn(getMethod("getIsreadTime"));
		return  obj instanceof Long ? (Long)obj : 0;
	}

	@Override
	public void setIsreadTime(long isreadTime)
	{
		methodInvokeForVoid(getMethod("setIsreadTime", long.class), isreadTime);
	}

	@Override
	public String getIconUrl()
	{
		Object obj = methodInvokeForReturn(getMethod("getIconUrl"));
		// String getters return null when the result is not a String.
		return obj instanceof String ? (String)obj : null;
	}

	@Override
	public void setIconUrl(String iconUrl)
	{
		methodInvokeForVoid(getMethod("setIconUrl", String.class), iconUrl);
	}

	@Override
	public long getShowTime()
	{
		Object obj = methodInvokeForReturn(getMethod("getShowTime"));
		return  obj instanceof Long ? (Long)obj : 0;
	}

	@Override
	public void setShowTime(long showTime)
	{
		methodInvokeForVoid(getMethod("setShowTime", long.class), showTime);
	}

	@Override
	public int getInsertType()
	{
		Object obj = methodInvokeForReturn(getMethod("getInsertType"));
		return obj instanceof Integer ? (Integer)obj : 0;
	}

	@Override
	public void setInsertType(int insertType)
	{
		methodInvokeForVoid(getMethod("setInsertType", int.class), insertType);
	}

	@Override
	public int getMinVersion()
	{
		Object obj = methodInvokeForReturn(getMethod("getMinVersion"));
		return obj instanceof Integer ? (Integer)obj : 0;
	}

	@Override
	public void setMinVersion(int minVersion)
	{
		methodInvokeForVoid(getMethod("setMinVersion", int.class), minVersion);
	}

	@Override
	public int getMaxVersion()
	{
		Object obj = methodInvokeForReturn(getMethod("getMaxVersion"));
		return obj instanceof Integer ? (Integer)obj : 0;
	}

	@Override
	public void setMaxVersion(int maxVersion)
	{
		methodInvokeForVoid(getMethod("setMaxVersion", int.class), maxVersion);
	}

	@Override
	public String getNotice()
	{
		Object obj = methodInvokeForReturn(getMethod("getNotice"));
		return obj instanceof String ? (String)obj : null;
	}

	@Override
	public void setNotice(String notice)
	{
		methodInvokeForVoid(getMethod("setNotice", String.class), notice);
	}

	@Override
	public int getId()
	{
		Object obj = methodInvokeForReturn(getMethod("getId"));
		return obj instanceof Integer ? (Integer)obj : 0;
	}

	@Override
	public void setId(int id)
	{
		methodInvokeForVoid(getMethod("setId", int.class), id);
	}

	@Override
	public int getNumber()
	{
		Object obj = methodInvokeForReturn(getMethod("getNumber"));
		return obj instanceof Integer ? (Integer)obj : 0;
	}

	@Override
	public void setNumber(int number)
	{
		methodInvokeForVoid(getMethod("setNumber", int.class), number);
	}

	@Override
	public String getTitle()
	{
		Object obj = methodInvokeForReturn(getMethod("getTitle"));
		return obj instanceof String ? (String)obj : null;
	}

	@Override
	public void setTitle(String title)
	{
		methodInvokeForVoid(getMethod("setTitle", String.class), title);
	}

	@Override
	public String getMessage()
	{
		Object obj = methodInvokeForReturn(getMethod("getMessage"));
		return obj instanceof String ? (String)obj : null;
	}

	@Override
	public void setMessage(String message)
	{
		methodInvokeForVoid(getMethod("setMessage", String.class), message);
	}

	@Override
	public int getType()
	{
		Object obj = methodInvokeForReturn(getMethod("getType"));
		// Falls back to 0, whereas a PushRecordBean whose type was never set reports 1.
		return obj instanceof Integer ? (Integer)obj : 0;
	}

	@Override
	public void setType(int type)
	{
		methodInvokeForVoid(getMethod("setType", int.class), type);
	}

	@Override
	public long getTimestamp()
	{
		Object obj = methodInvokeForReturn(getMethod("getTimestamp"));
		return  obj instanceof Long ? (Long)obj : 0;
	}

	@Override
	public void setTimestamp(long timestamp)
	{
		methodInvokeForVoid(getMethod("setTimestamp", long.class), timestamp);
	}

	@Override
	public int getVisible()
	{
		Object obj = methodInvokeForReturn(getMethod("getVisible"));
		return obj instanceof Integer ? (Integer)obj : 0;
	}

	@Override
	public void setVisible(int visible)
	{
		methodInvokeForVoid(getMethod("setVisible", int.class), visible);
	}

	@Override
	public IPushRecordBean clone()
	{
		// Builds a new PushRecordBean on each call and fills it from the reflective getters, so
		// any fallback value from a getter ends up in the copy.
		convertedBean = new PushRecordBean();
		convertedBean.setPushTime(getPushTime());
		convertedBean.setIsupdate(isIsupdate());
		convertedBean.setEndShowTime(getEndShowTime());
		convertedBean.setDisplayUsage(getDisplayUsage());
		convertedBean.setIsreadTime(getIsreadTime());
		// The icon URL is set before the message. Because setMessage runs later, a non-null
		// "logoUrl" in the message JSON replaces this value in the copy.
		convertedBean.setIconUrl(getIconUrl());
		convertedBean.setShowTime(getShowTime());
		convertedBean.setInsertType(getInsertType());
		convertedBean.setMinVersion(getMinVersion());
		convertedBean.setMaxVersion(getMaxVersion());
		convertedBean.setNotice(getNotice());
		convertedBean.setId(getId());
		convertedBean.setNumber(getNumber());
		convertedBean.setTitle(getTitle());
		// Goes through PushRecordBean.setMessage, which reparses the JSON; a message that is
		// not valid JSON is still copied.
		convertedBean.setMessage(getMessage());
		convertedBean.setType(getType());
		convertedBean.setTimestamp(getTimestamp());
		convertedBean.setVisible(getVisible());
		
		return convertedBean;
	}

}
