/*
 * Declares helpers the host provides: name conversions, a DBManagerBase looked up by database
 * name, a position setter and the set of installing ids. It also declares checking and dispatching
 * of clean results and events; each of these takes a string, an int and an untyped info object,
 * together with string lists or a long array.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.db.DBManagerBase;

import java.util.List;
import java.util.Set;

public interface IStaticMethodCallback {
	public String getPinYin(String str);
	public String getMainTabFilterPkName();
	public DBManagerBase getDBManagerBase(String dbName);
	public void setPosition(int position);
	public String getSimplifiedName(String appName);
	public boolean checkCleanResult(String fileName, int type,Object objectCommonInfo, 
			List<String> clearPackageName,List<String> lstRestPath);
	public void dispatchCleanResult(String fileName, int cleanState,Object objectCommonInfo,
			long[] arryCleanResultData, List<String> list);
	public void dispatchCleanEvent(String orderString, int orderInt,Object objectCommonInfo,
			long[] arryOrderLong, List<String> list);
	public Set<Integer> getInstallingHashSet();
}
