/*
 * Declares helper calls the module makes on its host. Three are directory walks from a parent path
 * down to a depth, each reporting through an IProgressCtrl. The rest are lookups for a search key,
 * getPinYin, a package filter name, a database manager and a set of installing entries.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.base;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.utils.IProgressCtrl;

import java.util.List;
import java.util.Set;

/**
 * @Description 静态方法调用
 */
public interface IStaticMethodCallback {
    boolean matchPaths(String parent, int depth, IProgressCtrl pg, List<String> includes, List<String> excludes);
    void collectSizes(String parent, int depth, IProgressCtrl pg, long[] szStatic, List<String> specialSuffices);
    void collectCaches(String parent, int depth, IProgressCtrl pg, long[] szStatic, List<String> specialSuffices);
    public void setPosition(int position);
    public String getSearchKey(String key);
    public String getPinYin(String key);
    public String getMainTabFilterPkName();
    public Object getDBManagerBase(String pkName);
    public Set<Integer> getInstallingHashSet();
}
