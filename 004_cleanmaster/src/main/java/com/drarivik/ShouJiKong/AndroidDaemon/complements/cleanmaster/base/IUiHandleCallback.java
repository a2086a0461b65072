/*
 * Declares the host's UI hooks: opening a main view by view ID, and posting a Runnable after a
 * delay in milliseconds.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.base;

import android.app.Activity;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.kinfoc.MapPath;

/**
 * @Description UI通知接口，用于提示用户启动新界面
 */
public interface IUiHandleCallback {
    void activeMainView(int viewID, int slideDirectorType, Object param, MapPath path, Activity curActivity);
    void postRunnableDelayedToHandler(Runnable r, long delayMillis);
}
