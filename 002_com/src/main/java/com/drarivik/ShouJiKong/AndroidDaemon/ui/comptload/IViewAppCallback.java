/*
 * Calls that a loaded page makes back into the host app. They cancel image loads, map view ids to
 * sequence values, open host pages from a path string (optionally for a result), go back, and ask
 * whether the detail page is showing.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.comptload;

import android.app.Activity;

public interface IViewAppCallback {
	/*
	 * 取消图片加载
	 */
	void cancelImage(int nImageId);

	/*
	 * 获取子模块，即插件可跳转页面对应的系列值
	 */
	int getSequenceView(int nView);

	/*
	 * 激活主应用view
	 */
	void activeMainView(int nIdView, int nSequence, Object objParam,
			String pathString, Activity activity);

	/*
	 * 激活主应用view并等待返回结果
	 */
	void activeMainViewForResult(int nIdView, int nSequence, Object objParam,
			String pathString, int nRequestCode, Activity activity);

	/*
	 * 点击back,显示应用主界面view
	 */
	void backToMainPreView(int nWillDeleted, Activity activity);

	/*
	 * 通知观察者即将被删除
	 */
	void notifyObserverWillDeleted(int nWillDeleted);

	/*
	 * 判断当前显示页面是否是详情界面
	 */
	boolean isDetailShow();
}
