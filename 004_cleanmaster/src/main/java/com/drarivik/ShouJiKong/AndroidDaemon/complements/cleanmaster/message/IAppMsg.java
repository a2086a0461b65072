package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.message;

import java.util.HashMap;

/**
 * Window与应用层的通信接口,Window＝应用层下的窗口
 */
public interface IAppMsg {

    /**
     * 窗口标识
     * 
     * @return int 窗口标识
     */
    public int getViewId();

    /**
     * 获取事件标识
     * 
     * @return int [事件标识]
     */
    public int getActionId();

    /**
     * 参数
     * 
     * @return HashMap<String, Object>
     */
    public HashMap<String, Object> getSendData();

    /**
     * 请求方式
     * 
     * @return int [请求方式，GET或POST，具体参阅常量类定义的“请求方式”]
     */
    public int getRequestMethod();

    /**
     * 请求URL
     * 
     * @return string[请求URL]
     */
    public String getUrl();

    /**
     * 传输数据类型
     * 
     * @return int[数据类型，具体数据类型请参阅常量类定义的“传输数据类型”]
     */
    public int getContentType();

    /**
     * 获取发送数据
     * 
     * @return string [发送的实体数据]
     */
    public String getBody();

    /**
     * 缓存标识
     * 
     * @return boolean [是否使用缓存]
     */
    public boolean getIsUseCache();

    /**
     * 处理返回数据
     * 
     * @param data
     *            [返回的信息]
     * @return Object [返回处理好的具体Bean对象]
     */
    public Object handleData(String data);

    /**
     * 是否需要上报数据
     * 
     * @return boolean [是否需要上报数据]
     */
    public boolean getIsReportData();
}
