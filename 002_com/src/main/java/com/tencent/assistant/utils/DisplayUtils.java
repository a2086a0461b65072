package com.tencent.assistant.utils;

import com.qq.AppService.AstApp;

/** dp to pixel conversion with the app's own display. */
public class DisplayUtils {

	public static int dpToPx(float dp) {
		return DensityUtils.dip2px(AstApp.getInstance(), dp);
	}
}
