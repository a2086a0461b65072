package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.exam;

/**
 * 回调方Exam抛出的pop UI
 */
public interface IExamPopCallback {
	
	/**
	 * 发送只有一行的Pop通知
	 * @param text	通知显示的内容
	 * @param iStyle 由Exam指定的Pop样式
	 * @param objParam	用于区别不同的具体界面
	 */
	public void sendExamNotifyOneLine(CharSequence text, int iStyle, int objParam);
	
	/**
	 * 发送有两行的Pop通知
	 * @param title	通知的标题，大一些，第一行
	 * @param text	通知的内容，小一些，第二行
	 */
	public void sendExamNotifyTwoLine(CharSequence title, CharSequence text);
	
	/**
	 * 发送释放内存的Pop通知
	 * @param text	通知显示的内容
	 * @param iStyle 由Exam指定的Pop样式
	 * @param objParam	用于区别不同的具体界面
	 */
	public void sendCleanStorageNotification(CharSequence text, int iStyle, int objParam);
}
