/*
 * Base class for catalog list adapters. Subclasses supply setItems and refresh, and this class
 * holds an enabled flag that starts as true and has final accessors.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.catalog;

import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Catalog类型的Adapter基类
 */
public abstract class CatalogAdapter extends BaseAdapter {
	
	/**
	 * 设置各个分类的数据
	 * 
	 * @param items 要设置的数据
	 */
	public abstract void setItems(ArrayList<?> items);
	
	/**
	 * 刷新
	 */
	public abstract void refresh();

	/**
	 * 是否可用
	 */
	protected boolean enabled = true;
	
	public final boolean isEnabled() {
		return enabled;
	}
	
	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	   
}
