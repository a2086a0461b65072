/*
 * Serializable holder for a sub-catalog's id, name and type. SubcatalogActivity receives it as its
 * view parameter and uses the name for its title and its navigation path.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.catalog;

import java.io.Serializable;

public class SubCatalogParam implements Serializable {
	
	/**
	 * 子分类序列号
	 */
	private int catalogId;
	/**
	 * 子分类名称
	 */
	private String catalogName;
	/**
	 * 子分类类型
	 */
	private int catalogType;
	
	public final int getCatalogId() {
		return catalogId;
	}
	public final void setCatalogId(int catalogId) {
		this.catalogId = catalogId;
	}
	public final String getCatalogName() {
		return catalogName;
	}
	public final void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}
	public final int getCatalogType() {
		return catalogType;
	}
	public final void setCatalogType(int catalogType) {
		this.catalogType = catalogType;
	}

}
