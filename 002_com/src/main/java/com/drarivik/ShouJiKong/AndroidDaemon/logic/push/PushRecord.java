/*
 * Mutable holder for one push notification's display, scheduling and retry data. The creation time
 * is stamped at construction and may be overwritten later. Setting a non-null URL also builds a
 * PushMessage from the current type and content, so type and content must be set before the URL
 * for that message to carry them.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.push;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.PushMessage;

public final class PushRecord {
	
	/**
	 * Wall-clock milliseconds at construction.
	 */
	public PushRecord() {
		createTime = System.currentTimeMillis();
	}
	
	public final long getStartTime() {
		return startTime;
	}
	public final void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public final String getUrl() {
		return url;
	}
	
	public final int getType() {
		return type;
	}
	public final void setType(int type) {
		this.type = type;
	}
	public final int getStatus() {
		return status;
	}
	public final void setStatus(int status) {
		this.status = status;
	}
	public final int getPriority() {
		return priority;
	}
	public final void setPriority(int priority) {
		this.priority = priority;
	}
	public final String getTitle() {
		return title;
	}
	public final void setTitle(String title) {
		this.title = title;
	}
	public final String getContent() {
		return content;
	}
	public final void setContent(String content) {
		this.content = content;
	}
	public final PushMessage getPushInfo() {
		return pushInfo;
	}
	/**
	 * The message takes type and content as they are now; later setType or setContent calls leave
	 * it unchanged, and a null URL keeps any earlier message.
	 */
	public final void setUrl(String url) {
		this.url = url;
		if ( url != null ) {
			pushInfo = new PushMessage(type, url, content);
		}
	}
	
	
	
	public final long getCreateTime() {
		return createTime;
	}
	public final void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	
	public final int getRetries() {
		return retries;
	}
	public final void setRetries(int retries) {
		this.retries = retries;
	}
	public final long getExpireTime() {
		return expireTime;
	}
	public final void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	public final long getShowTime() {
		return showTime;
	}
	public final void setShowTime(long showTime) {
		this.showTime = showTime;
	}
	public final int getCode() {
		return code;
	}
	public final void setCode(int code) {
		this.code = code;
	}
	private int type = 0; 
	private int status = 0; 
	private int priority = 0;
	private String title = "";
	private String content = "";
	private PushMessage pushInfo = null;
	private String url = null;
	private long startTime = 0;
	private long createTime = 0;
	/**
	 * expireTime, showTime and code start at -1, while every other number starts at 0.
	 */
	private long expireTime = -1;
	private long showTime = -1;
	private int code = -1;
	
	private int retries = 0;
}
