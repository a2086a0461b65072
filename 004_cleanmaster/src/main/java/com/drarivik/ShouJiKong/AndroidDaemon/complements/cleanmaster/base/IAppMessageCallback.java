package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.base;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.message.IAppMsg;

/**
 * @Description 功能说明：插件外部与内部的观察者通信接口对象,用来发送请求,如:查询，下载等<br>
 */
public interface IAppMessageCallback {

	/**
	 * 插件的异步请求
	 * 
	 * @param msg
	 *            请求消息对象
	 */
	void send(IAppMsg msg);

	/**
	 * 插件的同步请求
	 * 
	 * @param msg
	 *            请求消息对象
	 */
	Object sendSyn(IAppMsg msg);

	/**
	 * 通知插件暂停
	 */
	void pause();

	/**
	 * 通知插件恢复
	 */
	void resume();

	/**
	 * 通过缓存取数据
	 * 
	 * @param msg
	 * @return false则要去通知守护进程 true则不需要
	 */
	boolean getAppDataCache(IAppMsg msg);

	/**
	 * 清除某个view相关的所有请求
	 * 
	 * @param groupID
	 */
	void clear(int groupID);

	/**
	 * 清除某个view范围内的某个事件
	 * 
	 * @param groupID
	 * @param actionID
	 */
	void clear(int groupID, int actionID);
}
