/*
 * Orders app beans for the uninstall list, either by first letter ignoring case or by size with
 * the largest first. The mode is stored in a field, so setSortMode can switch it between sorts.
 * Null beans sort before non-null ones in both modes.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.uninstall;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;

import java.util.Comparator;

/**
 * 应用管理卸载排序比较.
 */
final class AppSortComparator implements Comparator<ListAppBean> {
	/**
	 * Holds SORT_NAME or SORT_SIZE; any other value makes every pair compare as 0.
	 */
	private int sortMode = SORT_NAME;

	/**
	 * order by pingyin name.
	 */
	public static final int SORT_NAME = 1;
	
	/**
	 * order by size.
	 */
	public static final int SORT_SIZE = 2;

	/**
	 * @param sortMode
	 * @see {@link #SORT_NAME}, {@link #SORT_SIZE}
	 */
	public AppSortComparator(UninstallFragment fragment, int sortMode) {
		this.sortMode = sortMode;
	}
	
	public final int compare(ListAppBean bean1, ListAppBean bean2) {
		int result = 0;
		switch (sortMode) {
		case SORT_NAME:
			if (bean1 == null && bean2 == null) {
				result = 0;
			} else if (bean1 == null && bean2 != null) {
				result = -1;
			} else if (bean1 != null && bean2 == null) {
				result = 1;
			} else {
				// A bean whose first letter is null sorts before one that has a letter, and
				// non-null letters compare ignoring case, so "a" and "A" are equal.
				String first = bean1.getFirstLetter();
				String sec = bean2.getFirstLetter();
				if (sec == null) {
					result = 1;
				} else if (first == null) {
					result = -1;
				} else {
					result = first.compareToIgnoreCase(sec);
				}
			}
			break;
		case SORT_SIZE:
			if (bean1 == null && bean2 == null) {
				result = 0;
			} else if (bean1 == null && bean2 != null) {
				result = -1;
			} else if (bean1 != null && bean2 == null) {
				result = 1;
			} else {
				// Descending by size: sizes 5 and 3 give -1, so the 5 comes first.
				long sec1 = bean1.getSizeInt();
				long sec2 = bean2.getSizeInt();
				// 按大小降序
				if (sec1 > sec2) {
					result = -1;
				} else if (sec1 < sec2) {
					result = 1;
				} else {
					result = 0;
				}
			}
			break;
		default:
			// 默认0.
			break;
		}
		return result;
	}

	/**
	 * @param sortMode
	 */
	public final void setSortMode(int sortMode) {
		this.sortMode = sortMode;
	}
}
