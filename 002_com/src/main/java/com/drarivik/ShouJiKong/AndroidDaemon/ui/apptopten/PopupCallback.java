/*
 * Popup transition animation hook; NormalAppAdapter passes its instance to setup and to its
 * install and download calls.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.apptopten;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.AnimationEndListener;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.IAnimationPosParam;

/**
 * 过度动画。
 */
public interface PopupCallback {
		public void startPopupwindow(IAnimationPosParam animationPositionParam,
				AnimationEndListener animationEndListener);
}
