package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.security.update;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.SharePrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean.DBColumn;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean.FilterVersionBean;

import java.util.Arrays;
import java.util.HashSet;

/**
 * The cleaning database rows (table and _id) that the server's filter list turns off, kept in the
 * plug-in's preferences as "table:id" entries.
 */
public class DBColumnFilterManager {
	private static final String FILTER_VER = "exam_filter_ver";
	private static final String FILTER = "exam_filter";
	private static DBColumnFilterManager sInstance = new DBColumnFilterManager();
	private final HashSet<String> mFilter = new HashSet<String>();

	public static DBColumnFilterManager getInstance() {
		return sInstance;
	}

	public synchronized void load() {
		mFilter.clear();
		// update ends the string with ',', and split drops the trailing empty entry, so
		// "cache1:5,cache2:7," gives two keys.
		mFilter.addAll(Arrays.asList(SharePrefs.getString(FILTER).split(",")));
	}

	public synchronized boolean isFilter(String table, String id) {
		// The key must be built as update writes it: table, ':', then the column index.
		return mFilter.contains(table + ":" + id);
	}

	public String getFilterVersion() {
		return SharePrefs.getString(FILTER_VER);
	}

	public synchronized void update(FilterVersionBean bean) {
		StringBuilder filter = new StringBuilder();
		for (DBColumn column : bean.dBColumns) {
			filter.append(column.tableName).append(':').append(column.columnIndex).append(',');
		}
		SharePrefs.putString(FILTER, filter.toString());
		// The version is stored with the list so the next request can send it as curFilterVer.
		SharePrefs.putString(FILTER_VER, bean.filterVersion);
		// Reloaded at once so isFilter answers from the new list.
		load();
	}
}
