/*
 * Cancellation check passed to NativeCleanBridge's native methods; ProgressCtrlAdapter implements
 * it reflectively.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.db;

public interface IProgressCtrl {   
    /** 
     * 是否终止处理 
     */  
    public boolean isStop();
}
