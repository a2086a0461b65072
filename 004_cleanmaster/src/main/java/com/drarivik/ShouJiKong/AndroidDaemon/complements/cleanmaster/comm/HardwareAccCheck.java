/*
 * Turns hardware acceleration off for single views, or on for a whole activity window, depending
 * on API level. The View methods are reached through reflection, so the class still runs on
 * devices older than API 11, where those methods do not exist. Any reflection failure is swallowed
 * and the view is left as it was.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class HardwareAccCheck {
	/**
	 * These match View's LAYER_TYPE_ constants and are passed to setLayerType.
	 */
	public static final int LAYER_TYPE_NONE = 0;
	public static final int LAYER_TYPE_SOFTWARE = 1;
	public static final int LAYER_TYPE_HARDWARE = 2;

	/**
	 * 关闭仅对单个 View 的硬件加速
	 */
	public static void disableHardwareAcce(View v) {
		if (Build.VERSION.SDK_INT >= 11) {
			try {
				Method mtdIsEnable = View.class
						.getMethod("isHardwareAccelerated");
				Boolean bEnable = (Boolean) mtdIsEnable.invoke(v);
				if (bEnable) {
					// A software layer makes this view draw without the GPU.
					Method mtd = View.class.getMethod("setLayerType", Integer.TYPE, Paint.class);
					mtd.invoke(v, LAYER_TYPE_SOFTWARE, null);
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 关闭仅对单个 View 的硬件加速
	 */
	public static void disableHardwareAcceV3(View v) {
		// Acts only on API 11 to 13; from 14 on it does nothing.
		if (Build.VERSION.SDK_INT >= 11 
				&& Build.VERSION.SDK_INT < 14) {
			try {
				Method mtdIsEnable = View.class
						.getMethod("isHardwareAccelerated");
				Boolean bEnable = (Boolean) mtdIsEnable.invoke(v);
				if (bEnable) {
					Method mtd = View.class.getMethod("setLayerType", Integer.TYPE, Paint.class);
					mtd.invoke(v, LAYER_TYPE_SOFTWARE, null);
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 开启应用窗口及窗口上所有 View 硬件加速
	 */
	public static void enableWindowHardwareAcce(Activity activity)
	{
		// The window flag is set only from API 14; below that the call does nothing.
		if (Build.VERSION.SDK_INT >= 14) {
			try {
				activity.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 反射查看 View 当前硬件加速是否是开启
	 * @param v
	 * @return
	 */
	public static boolean isEnableHardwareAcce(View v)
	{
		boolean bEnable = false;
		if (Build.VERSION.SDK_INT >= 11) {
			try {
				Method mtdIsEnable = View.class.getMethod("isHardwareAccelerated");
				bEnable = (Boolean) mtdIsEnable.invoke(v);
			} catch(Exception e) {}
		}
		return bEnable;
	}
}
