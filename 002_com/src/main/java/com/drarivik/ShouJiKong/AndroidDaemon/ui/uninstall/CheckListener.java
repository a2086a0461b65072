package com.drarivik.ShouJiKong.AndroidDaemon.ui.uninstall;

/**
 * 多选框选中变化复用的监听器.
 */
public interface CheckListener {
	// 接收的是新的，作为选中下标处理
	public void onCheckChanged(boolean checked, int pos);
}
