/*
 * Contract for components that can reload their content.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

/**
 * 重载接口
 */
public interface Reloadable {
    
    public void reload();
}
