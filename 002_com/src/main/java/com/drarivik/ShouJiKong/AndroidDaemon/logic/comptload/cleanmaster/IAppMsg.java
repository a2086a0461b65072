/*
 * Declares a request's URL, body, content type, method, action and view ids, cache and report
 * flags and payload map, plus handleData, which turns a response string into an object.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster;

import java.util.HashMap;

public interface IAppMsg  {

	public String getUrl();
    public int getContentType();
    public String getBody();
    public int getActionId();
    public Object handleData(String data);
    public boolean getIsUseCache();
    public  int getRequestMethod();
    public int getViewId();
    public HashMap<String, Object> getSendData();
    public boolean getIsReportData();
   
}
