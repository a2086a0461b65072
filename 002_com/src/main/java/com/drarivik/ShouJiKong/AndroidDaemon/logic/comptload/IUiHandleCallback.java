/*
 * Callbacks that let UI code schedule a runnable after a delay and activate a main view with its
 * subview.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload;

import android.app.Activity;

public interface IUiHandleCallback
{
    public void postRunnableDelayedToHandler( Runnable runnable, long time );
    
    public void activeMainView( int mainView, int subView, Object params,
            String uiId, Activity activity );
}
