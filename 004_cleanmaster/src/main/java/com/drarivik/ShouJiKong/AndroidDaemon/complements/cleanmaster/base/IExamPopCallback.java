/*
 * Declares the notification calls the module makes to its host, which ExamPopCallbackAdapter
 * forwards to an external object by reflection.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.base;

/**
 * @Description 告警事件弹出通知主界面<br>
 */
public interface IExamPopCallback {
    public void sendExamNotifyOneLine(CharSequence title,  int percent, int type);
    public void sendExamNotifyTwoLine(CharSequence title, CharSequence content);
	public void sendCleanStorageNotification(CharSequence title, int percent, int type);
}
