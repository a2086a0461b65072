/*
 * Declares a single log call taking a level, tag and message, with levels LOG_V to LOG_E numbered
 * 0 to 4.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.base;

/**
 * @Description Log接口，用于模块的运行日志写入
 */
public interface ILogCallback {
    int LOG_V = 0;
    int LOG_D = 1;
    int LOG_I = 2;
    int LOG_W = 3;
    int LOG_E = 4;
    void log(final int level, final String tag, final String msg);
}
