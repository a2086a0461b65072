/*
 * Contract for components that can refresh what they show.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

/**
 * 刷新接口
 */
public interface Refreshable {
    public void refresh();
}
