package com.drarivik.ShouJiKong.AndroidDaemon.ui.uninstall;

/**
 * 应用卸载回调标记接口.
 */
public interface UninstallCallback {
}
