package com.tencent.assistant.utils;

import android.content.Context;

/** dp to pixel conversion. */
public class DensityUtils {

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 1.5 gives 15,
		// and 3 dp gives 5 (4.5 rounded up).
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dip2px(float dp) {
		return dip2px(com.qq.AppService.AstApp.getInstance(), dp);
	}

	public static int spToPx(float sp) {
		return (int) (sp * com.qq.AppService.AstApp.getInstance().getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	public static int getScreenWidth() {
		return com.qq.AppService.AstApp.getInstance().getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * The statistics scene of a page: with fromPage, the page id of the screen the context is (when
	 * it is one of ours and has its own), else the given scene.
	 */
	public static int getStatScene(Context context, int scene, boolean fromPage) {
		if (fromPage && context instanceof com.tencent.assistant.activity.BaseActivity) {
			int page = ((com.tencent.assistant.activity.BaseActivity) context).getPageId();
			// 2000 counts as no page of its own, so the given scene is used instead.
			if (page != 2000) {
				return page;
			}
		}
		return scene;
	}

	public static int px2dip(Context context, int px) {
		// Rounds the same way as dip2px: 15 px at density 1.5 gives 10.
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
