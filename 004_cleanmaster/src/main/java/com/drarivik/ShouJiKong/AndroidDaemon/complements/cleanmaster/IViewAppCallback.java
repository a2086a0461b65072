/*
 * Declares callbacks for switching the main view by index with a transition type, data, a MapPath
 * and an Activity, optionally requesting a result, plus deletion and image-cancel notices, a
 * return to the main preview and two queries.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster;

import android.app.Activity;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.kinfoc.MapPath;

public interface IViewAppCallback {
	// 跳转类型
	public static final int EVANONE = 0;
	/**
	 * Values for the ActiveType parameters below.
	 */
	public static final int EVASmooth = 1;

	// 跳转view
	void activeMainView(int NewViewIndex, int ActiveType, Object data,
			MapPath mapPath, Activity act);

	// 跳转view，并带结果数据
	void activeMainViewForResult(int NewViewIndex, int ActiveType,
			Object data, MapPath mapPath, int RequstViewIndex, Activity act);

	// 通知observer将要删除
	void notifyObserverWillDeleted(int RequstViewIndex);

	// 通知取消作图
	void cancelImage(int RequstViewIndex);

	// 返回到main preView
	void backToMainPreView(int NewViewIndex, Activity act);

	// 获得前一个view，返回一个static常量
	int getSequenceView(int CurViewIndex);

	// 判断是否处于详细界面
	boolean isDetailShow();

}
