/*
 * Turns raw database query results, passed as untyped Objects, into typed beans. convertDbData
 * picks a converter by matching a query-name string. Lists become DownloadInfo, AppStat or
 * ListAppBean lists; a map becomes an AppStat map; a single record becomes one ListAppBean; and
 * the ignored-app map is returned as it is. Each per-record converter wraps the record in an
 * adapter (AppStatAdapter, DownloadInfoAdapter or AppUpgradeBeanAdapter) and copies the adapter's
 * getters into a new bean. An unmatched type, a container of the wrong kind, or an empty
 * collection yields null.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.ComptApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean.AppStat;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean.AppStatAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean.AppUpgradeBeanAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean.DownloadInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean.DownloadInfoAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean.ListAppBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * JBean的转换类
 *
 */
public final class BeanConvertUtils {

	/**
	 * 用于将数据库返回的record，封装到相应的JBean。可以为Bean的转换功能做个统一的Factory
	 * 
	 * @param type
	 *            String
	 * @param obj
	 *            Object
	 * @return Object
	 */
	public static Object convertDbData(String type, Object obj) {

		// Remains null unless a branch below both matches the type and finds a non-empty container
		// of the expected kind.
		Object beanInstance = null;

		// The literal is on the left, so a null type matches no branch and the method returns
		// null; matching is exact and case-sensitive.
		if ("DownloadingAppDbAdapter.QUERY_ALL_DOWNLOADING_APP".equals(type)) {
			if (obj instanceof ArrayList<?>) {

				// instanceof guarantees an ArrayList but not the element type; the adapters
				// interpret each element.
				@SuppressWarnings("unchecked")
				ArrayList<Object> beanLst = (ArrayList<Object>) obj;
				// An empty list returns null, not an empty list.
				if (beanLst != null && beanLst.size() > 0) {
					beanInstance = createDownloadInfoList(beanLst);
				}
			}
		} else if ("AppRunStatAdapter.QUERY_APPSTAT_ORDER_BY_RUN_TIMES".equals(type)) {
			// Both checks run in turn, but one object cannot be both a HashMap and an ArrayList,
			// so at most one assigns the result: a map in gives an AppStat map, a list in gives an
			// AppStat list.
			if (obj instanceof HashMap<?, ?>) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> beanLst = (HashMap<String, Object>) obj;
				if (beanLst != null && beanLst.size() > 0) {
					beanInstance = createAppStatMap(beanLst);
				}

			}
			if (obj instanceof ArrayList<?>) {

				@SuppressWarnings("unchecked")
				ArrayList<Object> beanLst = (ArrayList<Object>) obj;
				if (beanLst != null && beanLst.size() > 0) {
					beanInstance = createAppStatList(beanLst);
				}
			}
		} else if ("AppDbAdapter.QUERY_ALL_UPGRADE_APP".equals(type)) {
			if (obj instanceof ArrayList<?>) {

				@SuppressWarnings("unchecked")
				ArrayList<Object> beanLst = (ArrayList<Object>) obj;
				if (beanLst != null && beanLst.size() > 0) {
					beanInstance = createListAppBeanLst(beanLst);
				}
			}
		} else if ("AppMD5Adapter.QUERY_APP_MD5_BY_PKNAME".equals(type)) {
			// The single record is not type-checked here; AppUpgradeBeanAdapter interprets it.
			if (obj != null) {
				beanInstance = createListAppBean(obj);
			}
		} else if ("AppDbAdapter.QUERY_IGNORED_APP_ALL".equals(type)) {
			if (obj instanceof HashMap<?, ?>) {
				@SuppressWarnings("unchecked")
				HashMap<String, String> beanLst = (HashMap<String, String>) obj;
				// The same map instance is returned without conversion. The three log calls record
				// whether the map was non-empty, empty, or not a HashMap at all.
				if (beanLst != null && beanLst.size() > 0) {
					ComptApplication.getInstance().log(1, "BeanConvertUtils", "convertDbData___111111111");
					beanInstance = beanLst;
				}else{
					ComptApplication.getInstance().log(1, "BeanConvertUtils", "convertDbData___22222222");
				}
			}else{
				ComptApplication.getInstance().log(1, "BeanConvertUtils", "convertDbData___3333333333");
			}
		} else if ( "DownloadingAppDbAdapter.QUERY_DOWNLOAD_SUCCESS_APP".equals(type)) {
			// Completed downloads use the same converter as in-progress downloads, so both produce
			// DownloadInfo lists.
			if (obj instanceof ArrayList<?>) {

				@SuppressWarnings("unchecked")
				ArrayList<Object> beanLst = (ArrayList<Object>) obj;
				if (beanLst != null && beanLst.size() > 0) {
					beanInstance = createDownloadInfoList(beanLst);
				}
			}
		}
		return beanInstance;
	}
	
	/**
	 * 把HashMap<K,Object>变成HashMap<K,JBean>
	 * @param beanLst
	 * @return
	 */
	public static HashMap<String, AppStat> createAppStatMap(HashMap<String, Object> beanLst) {
		// Null for null or empty input; otherwise a map is created even if every value turns out
		// to be null.
		HashMap<String, AppStat> beans = null;
		if (beanLst != null && beanLst.size() > 0) {
			beans = new HashMap<String, AppStat>();
			Iterator<Map.Entry<String, Object>> it = beanLst.entrySet().iterator();//获得所有键值对的集合
			while (it.hasNext()) { 
				Map.Entry<String, Object> enter = it.next(); 
				// Entries with null values are dropped; e.g. {a→record, b→null} becomes
				// {a→AppStat}.
				if( enter.getValue()!= null ){
					beans.put( enter.getKey(), createAppStat(enter.getValue()) );
				}
			}		
		}
		return beans;
	}
	
	/**
	 * 把List<Object>变成List<JBean>
	 * @param beanLst
	 * @return
	 */
	public static ArrayList<AppStat> createAppStatList(ArrayList<Object> beanLst) {
		// Null elements are skipped and the remaining order is kept, so the result can be shorter
		// than the input.
		ArrayList<AppStat> beans = null;
		if (beanLst != null && beanLst.size() > 0) {
			beans = new ArrayList<AppStat>();
			for (Object object : beanLst) {
				if( object != null){
					beans.add(createAppStat(object));
				}
			}
		}
		return beans;
	}
	
	/**
	 * 把Object(数据库返回的单个记录映射对象)变成AppStat（JBean，解析Object，并填入AppStat相应属性）
	 * @param
	 * @return
	 */
	public static AppStat createAppStat(Object obj) {
		// Callers here already filter out nulls; the check protects direct callers.
		if (obj == null) {
			return null;
		}
		// The adapter reads the raw record; only the properties set below are copied into the new
		// AppStat.
		AppStatAdapter iAppStat= new AppStatAdapter(obj);
		
		AppStat  appStat= new AppStat();
		appStat.setPackageName(iAppStat.getPackageName());
		appStat.setRunTimes(iAppStat.getRunTimes());
		appStat.setTotalTime(iAppStat.getTotalTime());
		appStat.setRunDate(iAppStat.getRunDate());
		appStat.setName(iAppStat.getName());
		appStat.setBeginTime(iAppStat.getBeginTime());
		appStat.setRunOneTime(iAppStat.getRunOneTime());
		appStat.setVerCode(iAppStat.getVerCode());
		return appStat;
	}

	/**
	 * 把List<Object>变成List<AppInfo>
	 * @param beanLst
	 * @return
	 */
	public static ArrayList<DownloadInfo> createDownloadInfoList(ArrayList<Object> beanLst) {
		// Same pattern as createAppStatList: null or empty input gives null, null elements are
		// skipped and order is preserved.
		ArrayList<DownloadInfo> beans = null;
		if (beanLst != null && beanLst.size() > 0) {
			beans = new ArrayList<DownloadInfo>();
			for (Object object : beanLst) {
				if (object != null) {
					beans.add(createDownloadInfo(object));
				}
			}
		}
		return beans;
	}

	/**
	 * 把Object(数据库返回的单个记录映射对象)变成DownloadInfo（JBean，解析Object，并填入DownloadInfo相应属性）
	 * 
	 * @param
	 * @return
	 */
	public static DownloadInfo createDownloadInfo(Object obj) {
		if (obj == null) {
			return null;
		}
		// Each DownloadInfo property is copied one to one from the adapter's matching getter.
		DownloadInfoAdapter idownload = new DownloadInfoAdapter(obj);
		DownloadInfo downloadInfo = new DownloadInfo();
		downloadInfo.setVersionCode(idownload.getVersionCode());
		downloadInfo.setVersionName(idownload.getVersionName());
		downloadInfo.setSignatureSha1(idownload.getSignatureSha1());
		downloadInfo.setSignatureType(idownload.getSignatureType());
		downloadInfo.setMarketName(idownload.getMarketName());
		downloadInfo.setReqHeadLen(idownload.getReqHeadLen());
		downloadInfo.setPkname(idownload.getPkname());
		downloadInfo.setLogoUrl(idownload.getLogoUrl());
		downloadInfo.setIsupgrade(idownload.getIsupgrade());
		downloadInfo.setFileSize(idownload.getFileSize());
		downloadInfo.setAllSize(idownload.getAllSize());
		downloadInfo.setProgress(idownload.getProgress());
		downloadInfo.setDownlaodurl(idownload.getDownlaodurl());
		downloadInfo.setStartPos(idownload.getStartPos());
		downloadInfo.setAppid(idownload.getAppid());
		downloadInfo.setAppname(idownload.getAppname());
		downloadInfo.setDownloadstate(idownload.getDownloadstate());
		downloadInfo.setDownloadSuccessTime(idownload.getDownloadSuccessTime());
		downloadInfo.setmMarketAppId(idownload.getmMarketAppId());
		return downloadInfo;
	}

	/**
	 * 把List<Object>变成List<ListAppBean>
	 * 
	 * @param beanLst
	 * @return
	 */
	public static ArrayList<ListAppBean> createListAppBeanLst(ArrayList<Object> beanLst) {
		// Same null, empty and skip-null rules as the other list converters.
		ArrayList<ListAppBean> beans = null;
		if (beanLst != null && beanLst.size() > 0) {
			beans = new ArrayList<ListAppBean>();
			for (Object object : beanLst) {
				if (object != null) {
					beans.add(createListAppBean(object));
				}
			}
		}
		return beans;
	}

	/**
	 * 把Object(数据库返回的单个记录映射对象)变成listAppBean（JBean，解析Object，并填入listAppBean相应属性）
	 * 
	 * @param
	 * @return
	 */
	public static ListAppBean createListAppBean(Object obj) {
		if (obj == null) {
			return null;
		}
		// Only the properties set below are transferred from the record into the new ListAppBean;
		// any other property keeps its default.
		AppUpgradeBeanAdapter bean = new AppUpgradeBeanAdapter(obj);
		ListAppBean beanApp = new ListAppBean();
		beanApp.setVersioncode(bean.getVersioncode());
		beanApp.setNewversioncode(bean.getNewversioncode());
		beanApp.setPkname(bean.getPkname());
		beanApp.setNewversion(bean.getNewversion());
		beanApp.setVersion(bean.getVersion());
		beanApp.setName(bean.getName());
		beanApp.setSoureApkUrl(bean.getSoureApkUrl());
		beanApp.setPatchLoadUrl(bean.getPatchLoadUrl());
		beanApp.setIsSysApp(bean.getIsSysApp());
		beanApp.setSignatureSha1(bean.getSignatureSha1());
		beanApp.setMD5(bean.getMD5());
		beanApp.setOldSize(bean.getOldSize());
		beanApp.setNeedlist_app_checked(bean.isNeedlist_app_checked());
		beanApp.setSearchResult(bean.getSearchResult());
		beanApp.setTab1(bean.getTab1());
		beanApp.setPath(bean.getPath());
		beanApp.setmAppMark(bean.getmAppMark());
		beanApp.setmAppMarkName(bean.getmAppMarkName());
		beanApp.setSubCatalogName(bean.getSubCatalogName());
		beanApp.setmAppKindId(bean.getmAppKindId());
		beanApp.setDownloadTime(bean.getDownloadTime());
		beanApp.setCatalog(bean.getCatalog());
		beanApp.setMarketname(bean.getMarketname());
		beanApp.setmMinsdkVersion(bean.getmMinsdkVersion());
		beanApp.setUnion(bean.getUnion());
		beanApp.setAction(bean.getAction());
		beanApp.setAppUsedRank(bean.getAppUsedRank());
		beanApp.setSignatureType(bean.getSignatureType());
		beanApp.setUpgradeListbean(bean.isUpgradeListbean());
		beanApp.setTempprogressdata(bean.getTempprogressdata());
		beanApp.setTotalNum(bean.getTotalNum());
		beanApp.setAdActionTypes(bean.getAdActionTypes());
		beanApp.setLogoBytes(bean.getLogoBytes());
		beanApp.setDownLoadType(bean.getDownLoadType());
		beanApp.setDownloadRankInt(bean.getDownloadRankInt());
		beanApp.setAdPopupTypes(bean.getAdPopupTypes());
		beanApp.setVirusKind(bean.getVirusKind());
		beanApp.setId(bean.getId());
		// The size is copied through getSizeInt into setSize.
		beanApp.setSize(bean.getSizeInt());
		beanApp.setPatchSize(bean.getPatchSize());
		beanApp.setOfficialSigSha1(bean.getOfficialSigSha1());
		beanApp.setLastUpdateTime(bean.getLastUpdateTime());
		beanApp.setDownloadUrl(bean.getDownloadUrl());
		beanApp.setLogoUrl(bean.getLogoUrl());
		beanApp.setDownloadSuccessTime(bean.getDownloadSuccessTime());
		beanApp.setTagName(bean.getTagName());
		beanApp.setFirstLetter(bean.getFirstLetter());
		beanApp.setIsAtuoUninstalling(bean.isAtuoUninstalling());
		beanApp.setLogoThUrls(bean.getLogoThUrls());
		beanApp.setmMarketAppId(bean.getmMarketAppId());
		beanApp.setUpdateInfo(bean.getUpdateInfo());
		beanApp.setDescription(bean.getDescription());
		beanApp.setPosition(bean.getPosition());
		return beanApp;
	}

}
