package com.drarivik.ShouJiKong.AndroidDaemon.ui;

/**
 * 菜单项选择回调
 */
public interface MenuCallback {
    /**
     * 第一个菜单项被选中
     */
	void onFirstItemSelected();

    /**
     * 第二个菜单项被选中
     */
    void onSecondItemSelected();

    /**
     * 第三个菜单项被选中
     */
    void onThirdItemSelected();

    /**
     * 第四个菜单项被选中
     */
    void onFourthItemSelected();
}
