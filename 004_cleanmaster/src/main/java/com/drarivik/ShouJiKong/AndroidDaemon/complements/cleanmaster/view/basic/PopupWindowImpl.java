/*
 * Callback that receives an AnimationPosParam to start a popup animation.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view.basic;

/**
 * 
 * 动画浮层回调接口
 * 
 *
 */
public interface PopupWindowImpl {
	public void  startPopupwindow(AnimationPosParam mInstallCompletedInfo);

}
