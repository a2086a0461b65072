/*
 * Holds a data path and optional parameters, which PushMessage assigns directly because there are
 * no setters.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.bean;

public final class DataRequest {
  String dataPath; // 要请求数据的路径
  String parameters; // 要传递参数(可选)

  public String getDataPath() {
    return dataPath;
  }

  public String getParameters() {
    return parameters;
  }
}
