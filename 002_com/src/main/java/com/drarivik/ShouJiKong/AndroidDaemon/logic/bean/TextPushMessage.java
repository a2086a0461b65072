package com.drarivik.ShouJiKong.AndroidDaemon.logic.bean;

/**
 * 包含文字和链接的推送消息
 *
 */
public final class TextPushMessage extends AppListItem {

	private String title; // 标题
	private String message; // 消息
	private String buttonText;// 操作按钮置文本
	private String url;

	/**
	 * Only type, message and label go to the superclass; title, message, buttonText and url here
	 * start null.
	 */
	public TextPushMessage(int type, String message, String label) {
		super(type, message, label);
	}

	/**
	 * 获取url. @return
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * 设置url. @param url
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 获取：
	 * 
	 * @return buttonText：操作按钮置文本
	 */
	public String getButtonText() {
		return buttonText;
	}

	/**
	 * 设置：
	 * 
	 * @param buttonText
	 */
	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	/**
	 * 获取：
	 * 
	 * @return message：消息
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * 设置：
	 * 
	 * @param message
	 */
	public void setMessage(String message) {
		// This sets the subclass field, not the message passed to super.
		this.message = message;
	}

	/**
	 * 设置title.
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

}
