/*
 * Pairs a filter version string with its DBColumn entries; the list starts empty.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean;

import java.util.ArrayList;

public class FilterVersionBean {
	

	public String filterVersion;
	public ArrayList<DBColumn> dBColumns = new ArrayList<DBColumn>();
	
}
