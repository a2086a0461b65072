/*
 * Holds one message-box record as plain fields with getters and setters. setMessage is the one
 * accessor with a side effect: it stores the text, then reads it as JSON and copies a non-null
 * "logoUrl" into iconUrl. clone builds a new instance field by field. It assigns the message
 * directly and copies iconUrl separately, so the copy keeps the source's icon URL and the message
 * is not parsed a second time. No method checks ranges or order, so any value a caller passes is
 * stored as given.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.db.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息盒子内容实体类定义
 */
public class PushRecordBean implements IPushRecordBean
{
    private int id;
    private int number;
    private String title = null;
    private String message = null;
    /**
     * type starts at 1, while the other int fields start at 0 (displayUsage at -1), so a record
     * whose type is never set reports 1.
     */
    private int type = 1;
    private long timestamp;

    private int visible;
    private int maxVersion;
    private int minVersion;
    private String notice = ""; // 版本升级的提示语

    private int insertType;
    private long showTime = 0;
    private String iconUrl;
    
    private long isreadTime = 0;
    /**
     * A fresh record reports -1 here, which sets it apart from a record whose displayUsage was
     * explicitly set to 0.
     */
    private int displayUsage = -1;
    private long endShowTime = 0;//广告结束时间
    private boolean  isupdate = false;
    private long pushTime = 0;
    
    public long getPushTime() {
		return pushTime;
	}
	public void setPushTime(long pushTime) {
		this.pushTime = pushTime;
	}
    public boolean isIsupdate() {
		return isupdate;
	}
	public void setIsupdate(boolean isupdate) {
		this.isupdate = isupdate;
	}
    public long getEndShowTime() {
		return endShowTime;
	}
	public void setEndShowTime(long endShowTime) {
		this.endShowTime = endShowTime;
	}

    public int getDisplayUsage() {
		return displayUsage;
	}
	public void setDisplayUsage(int displayUsage) {
		this.displayUsage = displayUsage;
	}
	public long getIsreadTime() {
		return isreadTime;
	}
	public void setIsreadTime(long isreadTime) {
		this.isreadTime = isreadTime;
	}
	public String getIconUrl() 
	{
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) 
	{
		this.iconUrl = iconUrl;
	}
	
    public long getShowTime() {
		return showTime;
	}
	public void setShowTime(long showTime) {
		this.showTime = showTime;
	}
    public int getInsertType() {
		return insertType;
	}
	public void setInsertType(int insertType) {
		this.insertType = insertType;
	}

	public int getMinVersion() 
	{
		return minVersion;
	}
	public void setMinVersion(int minVersion) 
	{
		this.minVersion = minVersion;
	}
	
	public int getMaxVersion() 
	{
		return maxVersion;
	}
	public void setMaxVersion(int maxVersion) 
	{
		this.maxVersion = maxVersion;
	}	

	public String getNotice()
	{
		return notice;
	}
	
	public void setNotice(String notice)
	{
		this.notice = notice;
	}	

	public int getId() 
    {
        return id;
    }

    public void setId(int id) 
    {
        this.id = id;
    }

    public int getNumber() 
    {
        return number;
    }

    public void setNumber(int number) 
    {
        this.number = number;
    }

    public String getTitle() 
    {
        return title;
    }

    public void setTitle(String title) 
    {
        this.title = title;
    }

    public String getMessage() 
    {
        return message;
    }

    /**
     * The message is kept as given. A non-null message is parsed as a JSON object and, when it has
     * a non-null "logoUrl", that value overwrites iconUrl. If parsing fails, the stack trace is
     * printed and iconUrl is left as it was.
     */
    public void setMessage(String message) 
    {
    	// The raw text is stored before any parsing, so a message that is not JSON is still kept
    	// and returned by getMessage.
    	this.message = message;
    	try
    	{
	    	if (message != null)
	    	{
		    	JSONObject msg = new JSONObject(message);
		    	if(msg != null)
		    	{
		    		// isNull is true both when the key is absent and when it holds JSON null, so
		    		// in either case iconUrl keeps its previous value.
		    		if(!msg.isNull("logoUrl"))
		    		{
		    			setIconUrl(msg.getString("logoUrl"));
		    		}
		    	}
	    	}
	    	
    	}
    	catch (JSONException e)
    	{
    		// The parse error is printed and swallowed, so callers get no exception and iconUrl is
    		// not touched.
    		e.printStackTrace();
    	}
    	
    }

    public int getType() 
    {
        return type;
    }

    public void setType(int type) 
    {
        this.type = type;
    }
    
    public long getTimestamp() 
    {
        return timestamp;
    }

    public void setTimestamp(long sendTime) 
    {
        this.timestamp = sendTime;
    }

    public int getVisible() 
    {
        return visible;
    }

    public void setVisible(int visible) 
    {
        this.visible = visible;
    }

	/**
	 * String fields are copied by reference, which is enough because strings are immutable;
	 * primitives are copied by value.
	 */
	@Override
	public PushRecordBean clone()
	{
		PushRecordBean pushRecordBean = new PushRecordBean();
		pushRecordBean.setId(id);
		pushRecordBean.setNumber(number);
		pushRecordBean.setTitle(title);
		// Assigning the field directly skips setMessage, so the JSON is not parsed again and a
		// non-JSON message prints no stack trace; iconUrl is copied separately on its own line.
		pushRecordBean.message = message;
		pushRecordBean.setType(type);
		pushRecordBean.setTimestamp(timestamp);
		pushRecordBean.setVisible(visible);
		pushRecordBean.setMaxVersion(maxVersion);
		pushRecordBean.setMinVersion(minVersion);
		pushRecordBean.setNotice(notice);
		pushRecordBean.setInsertType(insertType);
		pushRecordBean.setShowTime(showTime);
		pushRecordBean.setIconUrl(iconUrl);
		pushRecordBean.setIsreadTime(isreadTime);
		pushRecordBean.setDisplayUsage(displayUsage);
		pushRecordBean.setEndShowTime(endShowTime);
		pushRecordBean.setIsupdate(isupdate);
		pushRecordBean.setPushTime(pushTime);
		return pushRecordBean;
	}
}
