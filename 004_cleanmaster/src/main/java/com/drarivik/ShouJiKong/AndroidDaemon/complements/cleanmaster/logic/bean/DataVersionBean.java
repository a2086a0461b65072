/*
 * Describes a data package version: a version string, two on/off switches and a list of DbItem
 * entries. Each DbItem names a database file with its version, minimum version code, size, MD5
 * values, path, and whether it is compressed or a delta.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean;

import java.util.ArrayList;

public class DataVersionBean {
	

	public String dataVer;
	public boolean dataSwitch;
	public boolean sdcardSwitch;
	public ArrayList<DbItem> dbItems = new ArrayList<DbItem>();
	
	public static class DbItem {
		public String dbVersion;
		public int minVercode;
		public String dbName;
		public int size;
		public String md5;
		public String path;
		public boolean compressed;
		public boolean delta;
		public String md5_target;
	}
}
