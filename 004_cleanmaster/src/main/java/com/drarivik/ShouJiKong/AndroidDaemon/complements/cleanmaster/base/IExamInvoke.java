package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.base;

import android.content.Context;

/**
 * @category 模块对外接口定义
 */
public interface IExamInvoke extends IInvoke{

    /**
     * 获取弹出提示View
     * @param context 上下文
     * @return 提示信息View或null
     */
    public Object getExamTipView(Context context);

    /**
     * 获取激活引导信息
     * @return Object
     */
    public Object getActivationGuide();


    /**
     * 界面回调事件通知工作线程
     */
    public void onResult(int viewId, int resultCode, boolean needCallDetailName,
            Object bean);


    /**
     * 状态变化通知
     * @param type
     * @param posIndex
     * @param netType
     * @param optionID
     * @param session
     */
    public void onStateChange(int type, int posIndex, int netType,
            long optionID, long session);

    /**
     * 网络连接类型通知
     * @param type 网络类型
     */
    public void notifyNetworkChange(int type);

    /** 退出Service，回收资源*/
    public void onExit();

    /**
     * 向模块写入调用接口实例
     *
     * @param iter
     */
    public void setAppTaskIter(Object iter);

    /**
     * 向模块写入图片下载接口实例
     *
     * @param iter
     */
    public void setImageLoaderCallback(Object iter);

    /**
     * 向模块写入应用下载安装接口实例
     *
     * @param iter
     */
    public void setDownloadManagerCallback(Object iter);

    /**
     * 向模块写入升级安装接口实例
     *
     * @param iter
     */
    public void setUpgradeManagerCallback(Object iter);

    /**
     * 向模块写入统计数据收集接口实例
     *
     * @param iter
     */
    public void setKinfocCallback(Object iter);

    /**
     * 向模块写入应用间消息通信接口实例
     *
     * @param msgIter
     */
    public void setAppMessageIter(Object msgIter);

    /**
     * Receives an object whose notification methods match IExamPopCallback.
     */
    public void setExamPopCallback(Object menuCallBack);

    /**
     * 向模块写入静态方法接口实例
     *
     * @param iter
     */
    public void setStaticMethodIter(Object iter);

    /**
     * 向模块写入UI处理接口实例
     *
     * @param iter
     */
    public void setUiHandleCallback(Object iter);

    /**
     * 向模块写入激活相关接口实例
     *
     * @param rootIter
     */
    public void setRootIter(Object rootIter);

    /**
     * 向模块写入模块列表菜单接口实例
     *
     * @param iter
     */
    public void setJarManagerIter(Object iter);

    /**
     * set which pop need to show
     *
     * @param flag
     */
    public void setPopShow(boolean flag);

    /**
     * get is pop need to show
     *
     * @return boolean
     */
    public boolean getPopShow();

    /**
     * 应用事件通知
     */
    void notifyAppEvent(String name, String currentActivity);

    /**
     * 异步更新数据版本号和过滤表版本号
     */
    void asyncUpdateDataVerAndFilterVer();

    /**
     * 通知下载/安装/卸载等状态切换
     */
    void notifyDownloadStatusChange(int percent, String pkg, int status, int erro);

    /**
     * 向模块写入 数据库数据对象接口实例
     *
     * @param DdDataIter
     */
    void setDbDataIter(Object DdDataIter);

    /**
     * Redeclares the IInvoke method; both declarations are implemented by one method.
     */
    void notifyUpdate();

    void notifyUpgradeFinish();

    /**
     * Also declared in IInvoke, as is setCallbackVersion.
     */
    void setNetWorkStateIter(Object NetWorkStateIter);

    /**
     * The observer version can be checked against supportedMinCallbackVersion.
     */
    void setCallbackVersion(Object callbackVersion);

}
