package com.drarivik.ShouJiKong.AndroidDaemon.logic.bean;

import java.util.ArrayList;

/**
 * A titled group of apps from the server (a tag or a topic), with its description, picture and
 * time span.
 */
public class AppListItem {

	private int id;
	private String title;
	private String value;
	private String imgUrl;
	private String startTime;
	private String endTime;
	private ArrayList<ListAppBean> appList = new ArrayList<ListAppBean>();

	public AppListItem(int id, String title, String value) {
		this.id = id;
		this.title = title;
		this.value = value;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Reads the same field as getValue: the value text is also the description.
	 */
	public String getDescription() {
		return value;
	}

	/**
	 * Returns imgUrl as set through setImgUrl.
	 */
	public String getImageKey() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void addApp(ListAppBean app) {
		appList.add(app);
	}

	/**
	 * This is the item's own list, so callers that change it change the item.
	 */
	public ArrayList<ListAppBean> getAppList() {
		return appList;
	}
}
