/*
 * Holds the buffered rows of one table for ReportBatcher. addItem and addItems skip null and empty
 * strings, and getItems returns the backing list itself, not a copy.
 */
package com.drarivik.common.kinfoc;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 
 * 暂时缓存一个表的上传条目
 * */
public final class ReportEntry {
	private String tableName;
	private final ArrayList<String> items = new ArrayList<String>();

	public final String getTableName() {
		return tableName;
	}

	public final void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public final ArrayList<String> getItems() {
		return items;
	}

	public final void addItem(String item) {
		if (!TextUtils.isEmpty(item)) {
			items.add(item);
		}
	}

	public final void addItems(ArrayList<String> its) {
		if (its != null && !its.isEmpty()) {
			for (String s : its) {
				addItem(s);
			}
		}
	}
	
	public final int getItemCount() {
		return items.size();
	}
}
