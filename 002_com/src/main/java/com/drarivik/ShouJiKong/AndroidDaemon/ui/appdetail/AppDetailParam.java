/*
 * Holds the parameters passed when opening an app detail view: app identity and version data, the
 * clicked list position with its source values, the tab index, an AppBean, and two UI flags. Every
 * member is a plain getter or setter with no validation. Because the class is Serializable,
 * serializing an instance also serializes appBean, which throws at runtime if that object's class
 * is not serializable.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.appdetail;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.AppBean;

import java.io.Serializable;

public class AppDetailParam implements Serializable {

	public AppDetailParam() {
		super();
	}

	private int appId;

	/**
	 * Starts at -2 until setTabIndex is called, unlike the other int fields, which start at 0.
	 */
	private int tabIndex = -2;

	/**
	 * 点击对应的列表项索引
	 */
	private int position;

	/**
	 * 列表数据来源
	 */
	private int sourceType;

	/**
	 * 来源
	 */
	private int fromType;

	/** app包名 **/
	private String packageName;

	/** app名称 **/
	private String appName;

	/** 图标链接 **/
	private String iconUrl;

	/** VersionCode **/
	private int versionCode;

	/** VersionName **/
	private String versionName;

	/** 下载地址 **/
	private String downloadUrl;

	private String title;
	private String summary;

	/**
	 * AppBean格式数据
	 */
	private AppBean appBean;

	/**
	 * Defaults to false, like expanded below.
	 */
	private boolean enabled;

	/**
	 * 标签是否展开
	 */
	private boolean expanded = false;

	public final int getAppId() {
		return appId;
	}

	public final void setAppId(int id) {
		appId = id;
	}

	/**
	 * 设置标签索引
	 */
	public final void setTabIndex(int tabIndex) {
		this.tabIndex = tabIndex;
	}

	/**
	 * 获取标签索引
	 */
	public final int getTabIndex() {
		return tabIndex;
	}

	/**
	 * @return the position
	 */
	public final int getPosition() {
		return position;
	}

	/**
	 * @param position
	 *            the position to set
	 */
	public final void setPosition(int position) {
		this.position = position;
	}

	/**
	 * @return the sourceType
	 */
	public final int getSourceType() {
		return sourceType;
	}

	/**
	 * @param sourceType
	 *            the sourceType to set
	 */
	public final void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	/**
	 * @return the fromType
	 */
	public final int getFromType() {
		return fromType;
	}

	/**
	 * @param fromType
	 *            the fromType to set
	 */
	public final void setFromType(int fromType) {
		this.fromType = fromType;
	}

	public final String getPackageName() {
		return packageName;
	}

	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public final String getAppName() {
		return appName;
	}

	public final void setAppName(String appName) {
		this.appName = appName;
	}

	public final String getIconUrl() {
		return iconUrl;
	}

	public final void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public final int getVersionCode() {
		return versionCode;
	}

	public final void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public final String getVersionName() {
		return versionName;
	}

	public final void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public final String getDownloadUrl() {
		return downloadUrl;
	}

	public final void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getSummary() {
		return summary;
	}

	public final void setSummary(String summary) {
		this.summary = summary;
	}

	public final AppBean getAppBean() {
		return appBean;
	}

	/**
	 * Stores the given reference, so later changes to that AppBean are visible through getAppBean.
	 */
	public final void setAppBean(AppBean appBean) {
		this.appBean = appBean;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final boolean isExpanded() {
		return expanded;
	}

	public final void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
	

}
