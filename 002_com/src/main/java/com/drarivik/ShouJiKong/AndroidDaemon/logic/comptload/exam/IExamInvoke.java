package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.exam;

import android.content.Context;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.AppTaskCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.IAppMessageCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.IDownloadManagerCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.IJarManagerCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.IRootCallbaack;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.IStaticMethodCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.comptload.IImageLoaderCallback;

/**
 * Methods the host calls on a loaded exam component. Through ExamInvokeAdapter any method the
 * component lacks becomes a no-op or a default value, so callers must tolerate those defaults.
 */
public interface IExamInvoke {
	/**
	 * 获取版本号
	 * @return 版本号
	 */
	public int getVersion();

	/**
	 * 支持的最小回调版本号
	 * @return 最小回调版本号
	 */
	public int supportedMinCallbackVersion();

	/**
	 * 初始化
	 * @return 是否初始化成功
	 */
	public boolean init();

	/**
	 * 解初始化
	 */
	public void unInit();

	/**
	 * 
	 * @param callbackVersion <重要> 设置回调版本(具体的设置,根据实际情况进行设计)
	 */
	public void setCallbackVersion(Object callbackVersion);

	/**
	 * 设置日志记录接口
	 * @param iter 日志记录接口
	 */
	public void setLogIter(Object iter);

	/**
	 * 设置Context
	 * @param context
	 */
	public void setContext(Context context);

	/**
	 * 设置公共数据库接口
	 * @param iter
	 */
	public void setDbDataIter(Object iter);

	/**
	 * 设置网络状态接口
	 * @param iter
	 */
	public void setNetWorkStateIter(Object iter);

	/**
	 * 设置UI处理回调接口
	 * @param iter
	 */
	public void setUiHandleCallback(Object iter);

	/**
	 * 设置Pop通知的回调接口
	 * @param cb
	 */
	public void setExamPopCallback(Object cb);

	/**
	 * 获得激活引导类
	 * @return
	 */
	public Object getActivationGuide();

	/**
	 * 设置是否显示Pop通知的标志，当用户收到新的通知而前一个通知还未消失恢复时，设true，消失后置false
	 * @param bShow 是否显示Pop通知
	 */
	public void setPopShow(boolean bShow);

	/**
	 * 获得是否正在显示Pop通知的标志
	 * @return 是否显示Pop通知，true:此时不应发送新的Pop，false:新Pop应该被抛出
	 */
	public boolean getPopShow();

	/**
	 * 获得体检对应的View
	 * @param context
	 * @return
	 */
	public Object getExamTipView(Context context);

	/**
	 * 退出时的处理
	 */
	public void onExit();

	/**
	 * Through the adapter the component receives this as an Object parameter.
	 */
	public void setJarManagerIter(IJarManagerCallback iter);

	/**
	 * Through the adapter the component receives this as an Object parameter.
	 */
	public void setRootIter(IRootCallbaack iter);
	
	public void asyncUpdateDataVerAndFilterVer();
	
	/**
	 * @param nActionId 判断所属模块和Action的Id.
	 * @param nErrorCode 错误码。值为Integer.MAX_VALUE时，表示不关心.
	 * @param bsucce true为成功，false为失败
	 * @param objExt 额外的参数，那么传入null.
	 */
	public void onResult(int nActionId, int nErrorCode, boolean bsucce ,Object objExt);
	
	/**
	 * @param nActionId 判断所属模块和Action的Id.
	 * @param nErrorCode 错误码。值为Integer.MAX_VALUE时，表示不关心.
	 * @param state 状态，具体值由各个模块定义.
	 * @param current 当前值
	 * @param max 最大值
	 */
	public void onStateChange(int nActionId, int nErrorCode, int state, long current, long max);

	/**
	 * 设置应用消息通知接口
	 * @param callback
	 */
	public void setAppMessageIter(IAppMessageCallback callback);

	/**
	 * 设置处理获取应用图标回调接口
	 * @param callback
	 */
	public void setImageLoaderCallback(IImageLoaderCallback callback);

	/**
	 * 通知网络状态变化
	 * @param type 网络状态
	 */
	public void notifyNetworkChange(int type);

	/**
	 * 通知应用相关事件,如开启,退出、卸载
	 * @param packageName 包名
	 * @param event 事件
	 */
	public void notifyAppEvent(String packageName, String event);

	/**
	 * 设置下载管理回调接口
	 * @param iter
	 */
	public void setDownloadManagerCallback(IDownloadManagerCallback iter);

	/**
	 * 设置kinfoc上报接口
	 * @param callback
	 */
	public void setKinfocCallback(Object callback);

	/**
	 * 通知下载状态变化
	 */
	public void notifyDownloadStatusChange(int total, String totalSpeed,
			int downloading, int queued);

	/**
	 * 设置应用下载/升级相关通知接口,如下载应用/升级/卸载已安装应用/卸载未安装应用等
	 * @param iter
	 */
	public void setAppTaskIter(AppTaskCallback iter);

	/**
	 * 通知应用信息更新
	 */
	public void notifyUpdate();

	/**
	 * 通知升级完成
	 */
	public void notifyUpgradeFinish();

	/**
	 * 设置获取静态方法接口
	 * @param callback
	 */
	public void setStaticMethodIter(IStaticMethodCallback callback);

	/**
	 * 设置升级接口
	 * @param callback
	 */
	public void setUpgradeManagerCallback(Object callback);

	/**
	 * 获取体检等级
	 * @return 体检等级
	 */
	public int getExamLevel();
}
