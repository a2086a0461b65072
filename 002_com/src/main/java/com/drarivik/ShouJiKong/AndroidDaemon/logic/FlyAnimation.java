/*
 * Per-frame transform for an 800 ms fly with a linear interpolator. x moves evenly and y by the
 * square of elapsed time, so the vertical motion speeds up. Meanwhile the view spins, shrinks from
 * 0.9 to 0.4 scale and fades from alpha 1 to 0.4.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

final class FlyAnimation extends Animation {
	private float startAngle = 0f;
	private float endAngle = 359f;
	private float startX;
	private float endX;
	private float startY;
	private float endY;
	private float startAlpha; // 起始透明度
	private float endAlpha; // 终止透明度
	// Animation properties
	private float startScaleX;
	private float endScaleX;
	private float startScaleY;
	private float endScaleY;

	private int width;
	private int height;
	final FlyAnimationController owner;
	/**
	 * 创建一个边旋转边缩小、渐隐的位移动画
	 * 
	 * @param controller
	 *            所属的动画控制器
	 * @param startx
	 *            起点X坐标
	 * @param endx
	 *            终点X坐标
	 * @param starty
	 *            起点Y坐标
	 * @param endy
	 *            终点Y坐标
	 * @param width
	 *            宽度，用于计算旋转中心
	 * @param height
	 *            高度，用于计算旋转中心
	 */
	public FlyAnimation(final FlyAnimationController  controller,float startx, float endx,
			float starty, float endy, int width, int height) {
		super();
		this.owner = controller;
		this.startX = startx;
		this.endX = endx;
		this.startY = starty;
		this.endY = endy;

		this.startAlpha = 1f;
		this.endAlpha = 0.4f;

		this.startScaleX = 0.9f;
		this.endScaleX = 0.4f;
		this.startScaleY = 0.9f;
		this.endScaleY = 0.4f;

		this.width = width;
		this.height = height;

		this.setInterpolator(new LinearInterpolator());// 匀速动画
		
			setDuration(800);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// The angle runs up to twice endAngle, 718 degrees at the end, so the view turns about
		// twice; at time 0.5 it is 359.5.
		float rotate = startAngle + ((endAngle - startAngle) * interpolatedTime * 2f);
		float fromX = 0;
		float fromY = 0;
		if (startX == endX) {
			fromX = startX;
		} else {
			fromX = startX + (((endX - startX) * interpolatedTime));
		}

		// At time 0.5, x is halfway but y has covered only a quarter of its distance.
		if (startY == endY) {
			fromY = startY;
		} else {
			// y轴按时间的平方变化
			fromY = startY + (((endY - startY) * interpolatedTime*interpolatedTime));
		}

		// 获取当前的Matrix的实例 //
		Matrix matrix = t.getMatrix();
		// 根据传入的参数修改位移量
		matrix.setTranslate(fromX, fromY);

		// 设置缩放比例
		float tmpscalex = 1f;
		float tmpscaley = 1f;
		// With the fixed 0.9 and 0.4 factors this branch always runs; at time 0.5 the scale is
		// 0.65.
		if (startScaleX != 1 || endScaleX != 1) {
			tmpscalex = startScaleX + (((endScaleX - startScaleX) * interpolatedTime));
		}
		if (startScaleY != 1 || endScaleY != 1) {
			tmpscaley = startScaleY + (((endScaleY - startScaleY) * interpolatedTime));
		}
		// preScale and preRotate act before the translation. Points are rotated about the view's
		// center, scaled about its top-left corner, then moved to fromX, fromY.
		matrix.preScale(tmpscalex, tmpscaley);

		// 绕中心点旋转
		matrix.preRotate(rotate % 360, width / 2, height / 2);
		
		// 设置透明度
		float tmpalpha = startAlpha + ((endAlpha - startAlpha) * interpolatedTime);
		// At time 0.5, alpha is 0.7.
		t.setAlpha(tmpalpha);
	}
}
