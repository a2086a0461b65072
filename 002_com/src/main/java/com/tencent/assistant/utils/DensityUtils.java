package com.tencent.assistant.utils;

import android.content.Context;

/** dp to pixel conversion. */
public class DensityUtils {

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dip2px(float dp) {
		return DisplayUtils.dpToPx(dp);
	}

	public static int spToPx(float sp) {
		return (int) (sp * com.qq.AppService.AstApp.getInstance().getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	public static int getScreenWidth() {
		return com.qq.AppService.AstApp.getInstance().getResources().getDisplayMetrics().widthPixels;
	}
}
