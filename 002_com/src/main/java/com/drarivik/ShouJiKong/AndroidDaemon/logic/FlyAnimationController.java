/*
 * Plays a FlyAnimation on one ImageView. It shows the param's bitmap at its start point and flies
 * it toward a fixed spot near the bottom right. It then hides the view and calls the listener.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.UiUtils;
import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.IAnimationPosParam;

/*
	 * 飞行动画（供外部调用）
	 */
public final class FlyAnimationController {


	// 执行动画的视图
	ImageView imageView;

	AnimationEndListener endListener;

	public FlyAnimationController(ImageView imageView) {
		this.imageView = imageView;
	}

	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// The listener runs only after the view is set to GONE, and only while imageView is
			// non-null.
			if (imageView != null) {
				imageView.setVisibility(View.GONE);
				if (endListener != null) {
					endListener.onAnimationEnd();
				}
			}
		}
	};

	public void startFlyAnimation(IAnimationPosParam param,AnimationEndListener listener) {
		if(param!=null){
			// Each call replaces the listener, so an end event calls whichever listener was stored
			// last.
			this.endListener = listener;
			imageView.setImageBitmap(param.getBitmap());
			imageView.setVisibility(View.VISIBLE);
			imageView.clearAnimation();
			float startX = param.getFromX();
			float startY = param.getFromY();
			// 终点：横向为宿主宽度的7/8处，纵向为屏幕底部往上45dp
			int endX = UiUtils.getScreenWidth() - UiUtils.getScreenWidth() / 4/ 2 ;
			int endY = UiUtils.getScreenHeight() - UiUtils.dipToPx(DaemonApplication.context, 45.0F);
			// Width and height only set the rotation center; the position comes from the start and
			// end points.
			FlyAnimation anim = new FlyAnimation(this,startX, endX, startY,
					endY, param.getWidth() ,param.getHeight());
			anim.setAnimationListener(animationListener);
			imageView.startAnimation(anim);
		}
	}
	
}
