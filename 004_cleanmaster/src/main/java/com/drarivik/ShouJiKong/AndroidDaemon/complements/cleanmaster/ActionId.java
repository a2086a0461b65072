/*
 * Defines fixed integer identifiers for UI actions as public constants, numbered consecutively
 * from 0 to 28 with no gaps or repeats, so each name maps to one distinct int.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster;

public class ActionId {
	public static final int ActionID_Show = 0;
	public static final int ActionID_Card = 1;
	public static final int ActionID_AppList = 2;
	public static final int ActionID_Search = 3;	
	public static final int ActionID_Weixin = 4;	
	public static final int ActionID_Fragment = 5;
	public static final int ActionID_HotRecommend = 6;
	public static final int ActionID_SubCatalog = 7;
	public static final int ActionID_Topic = 8;
	
	/**
	 * From 9 onward, the identifiers cover download, upgrade, stop, continue and cancel operations
	 * on app lists and app detail pages, followed by list and card kinds and the cleaner actions.
	 */
	public static final int ActionID_AppListDownload = 9;
	public static final int ActionID_AppDetailDownload = 10;	
	public static final int ActionID_AppListUpgrade = 11;	
	public static final int ActionID_AppDetailUpgrade = 12;
	public static final int ActionID_AppDetailCancel = 13;
	public static final int ActionID_AppDetailStop = 14;	
	public static final int ActionID_AppDetailContinue = 15;	
	public static final int ActionID_OnekeyUp = 16;
	public static final int ActionID_AppListContinue = 17;
	public static final int ActionID_AppListStop = 18;
	public static final int ActionID_AppListCancel = 19;
	public static final int ActionID_NeedListDownload = 20;
	public static final int ActionID_PushList = 21;
	public static final int ActionID_ToptenCard = 22;
	public static final int ActionID_ToptenList = 23;
	public static final int ActionID_DetailRecommend = 24;
	public static final int ActionID_WithoutUI = 25;
	public static final int ActionID_Novel = 26;
	/**
	 * The two cleaner entries, 27 and 28, hold the highest values in the set.
	 */
	public static final int ActionID_Cleanmaster = 27;
	public static final int ActionID_Cleanmaster_Mem = 28;
}
