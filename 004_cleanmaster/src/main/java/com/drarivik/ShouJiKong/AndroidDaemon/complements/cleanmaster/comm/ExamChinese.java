/*
 * Holds the Chinese texts for the RAM, SD card and phone storage alerts, plus two arrays of five
 * activation guide titles and contents. The arrays are paired by position, so both must keep the
 * same length and order.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm;

public final class ExamChinese {
	public static final String RAM_ALERT = "手机有点卡啦，点击一键加速";
	public static final String SD_ALERT = "SD空间快满了！点击修复空间";
	public static final String PHONE_STORAGE_ALERT = "存储空间告急！点击一键修复";
	public static final String[] ACTIVATION_GUIDE_TITLES = {
		"手机助手又有新内容啦",
		"精选海量应用游戏",
		"新增手机体检功能",
		"精选应用游戏排行",
		"精选免费单机游戏"
	};

	public static final String[] ACTIVATION_GUIDE_CONTENTS = {
		"精选应用，游戏，小说，壁纸免费下",
		"还有免费小说，动态壁纸等你下",
		"让你的手机运行更快速",
		"应用游戏小说热榜一网打尽",
		"应用游戏小说热榜一网打尽"
	};
}
