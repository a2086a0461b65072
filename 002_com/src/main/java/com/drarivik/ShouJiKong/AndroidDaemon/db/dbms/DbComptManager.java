/*
 * Gives the app database access through a component that is loaded at runtime from a dex class
 * loader and reached only through the IDBInvoke wrapper. getInstance lazily builds one manager,
 * whose constructor creates the jar loader and loads the component right away. reloadDbCompt can
 * later destroy that component and load a new one. executeSql turns the SQLType into a numeric
 * code and forwards the call. It then matches the table and condition strings to decide whether
 * the raw result objects are copied, field by field through adapter classes, into the app's own
 * beans; any other result is returned unchanged.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.db.dbms;

import android.util.SparseArray;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.downloadapp.DownloadInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.smsfunuse.SmsFunUseRecord;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.appstat.AppActionInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.appstat.AppStat;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.PushRecordBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.ICallbackVersion;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.JarClassLoader;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.bean.AppActionAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.bean.AppStatAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.bean.AppUpgradeBeanAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.bean.DownloadInfoAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.bean.PushRecordBeanAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.bean.SmsFunUseDataItemAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.db.DBInvokeAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.db.IDBInvoke;

import dalvik.system.DexClassLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Loads the database component from the "dbcompt" jar and converts its result beans into the app's own beans.
 */
public final class DbComptManager implements ICallbackVersion{
	/**
	 * Loader for the "dbcompt" jar. It is created once in the constructor, and each reload asks it
	 * again for its current dex class loader, so a reload can pick up whatever that loader now
	 * provides.
	 */
	private JarClassLoader classLoader = null;
	/**
	 * The one shared manager; it is created inside getInstance while the class lock is held.
	 */
	private static DbComptManager instance = null;
	
	/**
	 * Wrapper around the loaded component object. It is null before a load succeeds or after a
	 * failed reload, and then executeSql returns null and getDbVersion returns -1.
	 */
	private IDBInvoke dbInvoke;

	/**
	 * Loads the component eagerly, so the first getInstance call bears the loading cost. A load
	 * failure is logged inside reloadDbCompt and leaves dbInvoke null instead of throwing from the
	 * constructor.
	 */
	private DbComptManager()
	{
		classLoader = new JarClassLoader(DaemonApplication.context, "dbcompt");
		reloadDbCompt();
	}
	
	public static DbComptManager getInstance()
	{
		// Every call takes the class lock, not only the first, so two threads racing on the first
		// call still create just one manager.
		synchronized(DbComptManager.class) {
    		if (instance == null) {
    			instance = new DbComptManager();
    		}
    		return instance;
        }
	}
	
	/**
	 * Passes the statement to the loaded db component and converts known query results into the app's beans.
	 */
	public Object executeSql(String conditions, Object datas, SQLType sqltype, String tablenameType) {
		// Stays null when no component is loaded or the type has no code, so callers must handle a
		// null result for any statement.
		Object retObj = null;
		if (dbInvoke != null) {
			// Stays -1 for a null sqltype or any constant not listed below, and the range check
			// then skips the component call entirely.
			int tempsqltype = -1;
			
			// numeric sql type codes understood by the db component
			if (sqltype == SQLType.INSERT) tempsqltype = 1;
        	else if (sqltype == SQLType.DELETE) tempsqltype = 2;
        	else if (sqltype == SQLType.UPDATA) tempsqltype = 3;
        	else if (sqltype ==SQLType.DROP) tempsqltype = 4;
        	else if (sqltype ==SQLType.QUERY) tempsqltype = 5;
        	else if (sqltype ==SQLType.OTHER) tempsqltype = 6;
			
			if (tempsqltype > 0 && tempsqltype <= 6) {
				// The component's result objects come from classes in the dex loader, not the
				// app's own classes, which is why they are read through adapters below instead of
				// being cast to app beans.
				retObj = dbInvoke.handleSQL(conditions, datas, (short)tempsqltype, tablenameType);
				// The conversion is chosen by an exact match on both the table type and the
				// condition string. Any unmatched pair returns the component's own object, so a
				// new query constant needs a branch here before callers receive app beans.
				if ("TABLE_NAME_MARKETAPPLIST".equals(tablenameType)) {
					// List results are converted only when they are a non-empty ArrayList. An
					// empty list is returned as that same empty list, not as null and not as a
					// typed list.
					if ("AppDbAdapter.QUERY_ALL_UPGRADE_APP".equals(conditions)) {
						if (retObj instanceof ArrayList<?>) {
							ArrayList<?> tempList = (ArrayList<?>)retObj;
							if (tempList != null && tempList.size() > 0) {
								retObj = convertListAppBeans((ArrayList<Object>)tempList);
							}
						}
					} else if ("AppDbAdapter.QUERY_APP_BY_PACKAGENAME".equals(conditions)) {
						// Single-row results have no type check: any non-null object is handed to
						// the adapter as it stands.
						if (retObj != null) {
							retObj = convertListAppBean(retObj);
						}
					}
				} else if ("TABLE_NAME_MARKETDOWNLOADINGAPPLIST".equals(tablenameType)) {
					// Downloading, stopped and succeeded queries all produce lists of
					// DownloadInfo, and the single-app lookups below produce one DownloadInfo.
					if ("DownloadingAppDbAdapter.QUERY_ALL_DOWNLOADING_APP".equals(conditions)) {
						if (retObj instanceof ArrayList) {
							ArrayList<?> tempList = (ArrayList<Object>)retObj;
							if (tempList != null && tempList.size() > 0) {
								retObj = convertDownloadInfos((ArrayList<Object>)tempList);
							}
						}
					} else if ("DownloadingAppDbAdapter.QUERY_DOWNLOADING_APP_BY_APPID".equals(conditions)) {
						if (retObj != null) {
							retObj = convertDownloadInfo(retObj);
						}
					} else if ("DownloadingAppDbAdapter.QUERY_INSTALLLED_APP_BY_PACKAGENAME".equals(conditions)) {
						if (retObj != null) {
							retObj = convertDownloadInfo(retObj);
						}
					} else if ("DownloadingAppDbAdapter.QUERY_DOWNLOAD_STOP_APP".equals(conditions)) {
						if (retObj instanceof ArrayList) {
							ArrayList<?> tempList = (ArrayList<Object>)retObj;
							if (tempList != null && tempList.size() > 0) {
								retObj = convertDownloadInfos((ArrayList<Object>)tempList);
							}
						}
					} else if ("DownloadingAppDbAdapter.QUERY_DOWNLOAD_SUCCESS_APP".equals(conditions)) {
						if (retObj instanceof ArrayList) {
							ArrayList<?> tempList = (ArrayList<Object>)retObj;
							if (tempList != null && tempList.size() > 0) {
								retObj = convertDownloadInfos((ArrayList<Object>)tempList);
							}
						}
					}
				} else if ("TABLE_NAME_MARKETREPORTSAPPLIST".equals(tablenameType)) {
					// Report-table results are read with the same upgrade-bean adapter as the
					// market list, so both tables yield ListAppBean objects.
					if ("AppReportAdapter.QUERY_REPORT_APP_BY_ID".equals(conditions)) {
						if (retObj != null) {
							retObj = convertListAppBean(retObj);
						}
					} else if ("AppReportAdapter.QUERY_REPORT_APP_BY_IDS".equals(conditions)) {
						if (retObj instanceof ArrayList) {
							ArrayList<?> tempList = (ArrayList<Object>)retObj;
							if (tempList != null && tempList.size() > 0) {
								retObj = convertListAppBeans((ArrayList<Object>)tempList);
							}
						}
					} else if ("AppReportAdapter.QUERY_ALL_REPORT_APPS".equals(conditions)) {
						if (retObj instanceof ArrayList) {
							ArrayList<?> tempList = (ArrayList<Object>)retObj;
							if (tempList != null && tempList.size() > 0) {
								retObj = convertListAppBeans((ArrayList<Object>)tempList);
							}
						}
					}
				} else if ("TABLE_NAME_MARKETMD5APPLIST".equals(tablenameType)) {
					// MD5-table results are also turned into ListAppBean, whether a single row or
					// a list.
					if ("AppMD5Adapter.QUERY_APP_MD5_BY_PKNAME".equals(conditions)) {
						if (retObj != null) {
							retObj = convertListAppBean(retObj);
						}
					} else if ("AppMD5Adapter.QUERY_ALL_APP_MD5".equals(conditions)) {
						if (retObj instanceof ArrayList) {
							ArrayList<?> tempList = (ArrayList<Object>)retObj;
							if (tempList != null && tempList.size() > 0) {
								retObj = convertListAppBeans((ArrayList<Object>)tempList);
							}
						}
					}
				} else if ("TABLE_NAME_APPRUN".equals(tablenameType)) {
					// This result may come back as a string-keyed map or as a list, so both shapes
					// are tried in turn. Once a map has been converted, retObj is a HashMap, so
					// the list check that follows no longer matches.
					if ("AppRunStatAdapter.QUERY_APPSTAT_ORDER_BY_RUN_TIMES".equals(conditions)) {
						if (retObj instanceof HashMap<?, ?>) {
							HashMap<String, Object> tempMap = (HashMap<String, Object>)retObj;
							if (tempMap != null && tempMap.size() > 0) {
								retObj = convertAppStatMap(tempMap);
							}
						}
						// Reached as a list only when the component itself returned an ArrayList;
						// an empty map stays an unconverted HashMap.
						if (retObj instanceof ArrayList) {
							ArrayList<?> tempList = (ArrayList<Object>)retObj;
							if (tempList != null && tempList.size() > 0) {
								retObj = convertAppStats((ArrayList<Object>)tempList);
							}
						}
					} else if ("AppRunStatAdapter.QUERY_APPSTAT_ORDER_BY_TOTAL_TIME".equals(conditions)) {
						if (retObj instanceof HashMap<?, ?>) {
							HashMap<String, Object> tempMap = (HashMap<String, Object>)retObj;
							if (tempMap != null && tempMap.size() > 0) {
								retObj = convertAppStatMap(tempMap);
							}
						}
						if (retObj instanceof ArrayList) {
							ArrayList<?> tempList = (ArrayList<Object>)retObj;
							if (tempList != null && tempList.size() > 0) {
								retObj = convertAppStats((ArrayList<Object>)tempList);
							}
						}
					} else if ("AppRunStatAdapter.QUERY_APPSTAT_LIMIT_APPS".equals(conditions)) {
						// The limited query handles only the list shape; a map returned here would
						// pass through unconverted.
						if (retObj instanceof ArrayList) {
							ArrayList<?> tempList = (ArrayList<Object>)retObj;
							if (tempList != null && tempList.size() > 0) {
								retObj = convertAppStats((ArrayList<Object>)tempList);
							}
						}
					} 
				} else if ("TABLE_NAME_PUSHRECORDLIST".equals(tablenameType)) {
					// Both push-record orderings convert the same way; only the component's query
					// order differs.
					if ("PushRecordAdapter.QUERY_RECORD_ORDER_BY_TYPE".equals(conditions)) {
						if (retObj instanceof ArrayList) {
							ArrayList<?> tempList = (ArrayList<Object>)retObj;
							if (tempList != null && tempList.size() > 0) {
								retObj = convertPushRecords((ArrayList<Object>)tempList);
							}
						}
					} else if ("PushRecordAdapter.QUERY_RECORD_ORDER_BY_TYPE_AND_CREATETIME".equals(conditions)) {
						if (retObj instanceof ArrayList) {
							ArrayList<?> tempList = (ArrayList<Object>)retObj;
							if (tempList != null && tempList.size() > 0) {
								retObj = convertPushRecords((ArrayList<Object>)tempList);
							}
						}
					}
				} else if ("TABLE_NAME_SMSFUNUSE".equals(tablenameType)) {
					if ("SmsFunUseStatAdapter.ACTION_GET_ALLDATA".equals(conditions)) {
						// This result is a two-level SparseArray, converted by converSpArray with
						// both levels of keys kept.
						if (retObj instanceof SparseArray<?>) {
							SparseArray<?> spArray = (SparseArray<?>)retObj;
							if (spArray != null && spArray.size() > 0) {
								retObj = converSpArray(spArray);
							}
						}
					} else if ("SmsFunUseStatAdapter.ACTION_ADD_ONEITEM".equals(conditions)) {
						// Adding one item returns a single record, which is converted when it is
						// not null.
						if (retObj != null) {
							retObj = convertSmsFunUseItem(retObj);
						}
					}
				} else if ("TABLE_NAME_APP_ACTION".equals(tablenameType)) {
					if ("AppActionAdapter.QUERY_APPACTION_ORDER_BY_ACTIVETIME".equals(conditions)) {
						// This result is a map from a string to lists of action objects; an empty
						// map is returned unconverted.
						if (retObj instanceof HashMap<?, ?>) {
							HashMap<String, ArrayList<Object>> tempMap = (HashMap<String, ArrayList<Object>>)retObj;
							if (tempMap != null && tempMap.size() > 0) {
								retObj = convertAppActionMap(tempMap);
							}
						}
					} 
				}		
			}
		}
		return retObj;
	}
	
	/**
	 * Builds a new map instead of changing the input. Entries whose list is null or empty are
	 * dropped, and null elements inside a list are skipped, so {"a":[x,null,y], "b":[]} becomes
	 * {"a":[X,Y]}. Returns null for a null or empty map.
	 */
	private static HashMap<String, ArrayList<AppActionInfo>> convertAppActionMap(HashMap<String, ArrayList<Object>> tempMap) {
		HashMap<String, ArrayList<AppActionInfo>> retMap = null;
		if (tempMap != null && tempMap.size() > 0) {
			 retMap = new HashMap<String, ArrayList<AppActionInfo>>();
			 Set<Entry<String, ArrayList<Object>>> mapset = tempMap.entrySet();
	        	for (Entry<String, ArrayList<Object>> entry: mapset) {
	        		ArrayList<Object> tempList = entry.getValue();
	        		if (tempList != null && tempList.size() > 0) {
	        			ArrayList<AppActionInfo> retList = new ArrayList<AppActionInfo>();
	        			for (int i = 0; i < tempList.size(); i ++) {
	        				Object tempObject = tempList.get(i);
	        				if (tempObject != null) {
	        					AppActionInfo tempInfo = convertAppAction(tempObject);
	        					retList.add(tempInfo);
	        				}
	        			}
	        			retMap.put(entry.getKey(), retList);
	        		}
	        	}
		}
		return retMap;
	}
	
	/**
	 * Copies seven fields from the component's action object into a new AppActionInfo through the
	 * adapter. Any field the adapter does not expose is not carried over.
	 */
	private static AppActionInfo convertAppAction(Object tempObject) {
		AppActionInfo retInfo = null;
		if (tempObject != null) {
			AppActionAdapter infoAdapter = new AppActionAdapter(tempObject);
			retInfo = new AppActionInfo();
			retInfo.setPackageName(infoAdapter.getPackageName());
			retInfo.setName(infoAdapter.getName());
			retInfo.setVersionCode(infoAdapter.getVersionCode());
			retInfo.setAction(infoAdapter.getAction());
			retInfo.setActiveTime(infoAdapter.getActiveTime());
			retInfo.setActiveDate(infoAdapter.getActiveDate());
			retInfo.setSjkAction(infoAdapter.isSjkAction());
		}
		return retInfo;
	}
	
	/**
	 * Keeps each key but drops entries with a null value, so the result can have fewer entries
	 * than the input. Returns null for a null or empty map.
	 */
	private static HashMap<String, AppStat> convertAppStatMap(HashMap<String, Object> tempMap) {	
		HashMap<String, AppStat> retMap = null;
		if (tempMap != null && tempMap.size() > 0) {
			 retMap = new HashMap<String, AppStat>();
			 Set<Entry<String, Object>> mapset = tempMap.entrySet();
	        	for (Entry<String, Object> entry: mapset) {
	        		Object tempObj = entry.getValue();
	        		if (tempObj != null) {
	        			AppStat tempInfo = convertAppStat(tempObj);
	        			retMap.put(entry.getKey(), tempInfo);
	        		}
	        	}
		}
		return retMap;
	}
	
	/**
	 * Keeps the list order but skips null elements, so three inputs with one null give two beans.
	 * Returns null for a null or empty list.
	 */
	private static ArrayList<PushRecordBean> convertPushRecords(ArrayList<Object> tempList) {
		ArrayList<PushRecordBean> retList = null;
		if (tempList != null && tempList.size() > 0) {
			retList = new ArrayList<PushRecordBean>();
			for (int i = 0; i < tempList.size(); i ++) {
				Object tempObject = tempList.get(i);
				if (tempObject != null) {
					PushRecordBean tempInfo = convertPushRecord(tempObject);
					retList.add(tempInfo);
				}
			}
		}
		return retList;	
	}
	
	/**
	 * Copies eighteen push-record fields through the adapter into a new PushRecordBean, and
	 * returns null only for a null input.
	 */
	private static PushRecordBean convertPushRecord(Object tempObject) {
		PushRecordBean retInfo = null;
		if (tempObject != null) {
			PushRecordBeanAdapter infoAdapter = new PushRecordBeanAdapter(tempObject);
			retInfo = new PushRecordBean();
			retInfo.setPushTime(infoAdapter.getPushTime());
			retInfo.setIsupdate(infoAdapter.isIsupdate());
			retInfo.setEndShowTime(infoAdapter.getEndShowTime());
			retInfo.setDisplayUsage(infoAdapter.getDisplayUsage());
			retInfo.setIsreadTime(infoAdapter.getIsreadTime());
			retInfo.setIconUrl(infoAdapter.getIconUrl());
			retInfo.setShowTime(infoAdapter.getShowTime());
			retInfo.setInsertType(infoAdapter.getInsertType());
			retInfo.setMinVersion(infoAdapter.getMinVersion());
			retInfo.setMaxVersion(infoAdapter.getMaxVersion());
			retInfo.setNotice(infoAdapter.getNotice());
			retInfo.setId(infoAdapter.getId());
			retInfo.setNumber(infoAdapter.getNumber());
			retInfo.setTitle(infoAdapter.getTitle());
			retInfo.setMessage(infoAdapter.getMessage());
			retInfo.setType(infoAdapter.getType());
			retInfo.setTimestamp(infoAdapter.getTimestamp());
			retInfo.setVisible(infoAdapter.getVisible());
		}
		return retInfo;	
	}
	
	/**
	 * Works the same way as the other list converters: nulls are skipped, order is kept, and a
	 * null or empty input gives null.
	 */
	private static ArrayList<AppStat> convertAppStats(ArrayList<Object> tempList) {
		ArrayList<AppStat> retList = null;
		if (tempList != null && tempList.size() > 0) {
			retList = new ArrayList<AppStat>();
			for (int i = 0; i < tempList.size(); i ++) {
				Object tempObject = tempList.get(i);
				if (tempObject != null) {
					AppStat tempInfo = convertAppStat(tempObject);
					retList.add(tempInfo);
				}
			}
		}
		return retList;
	}
	
	/**
	 * Copies eight run-statistic fields, including run count, total time and version code, into a
	 * new AppStat.
	 */
	private static AppStat convertAppStat(Object tempObject) {
		AppStat retInfo = null;
		if (tempObject != null) {
			AppStatAdapter infoAdapter = new AppStatAdapter(tempObject);
			retInfo = new AppStat();
			retInfo.setPackageName(infoAdapter.getPackageName());
			retInfo.setRunTimes(infoAdapter.getRunTimes());
			retInfo.setTotalTime(infoAdapter.getTotalTime());
			retInfo.setRunDate(infoAdapter.getRunDate());
			retInfo.setName(infoAdapter.getName());
			retInfo.setBeginTime(infoAdapter.getBeginTime());
			retInfo.setRunOneTime(infoAdapter.getRunOneTime());
			retInfo.setVerCode(infoAdapter.getVerCode());
		}
		return retInfo;
	}
	
	/**
	 * Converts each non-null element with convertDownloadInfo and keeps the order. A list of only
	 * nulls gives an empty list, not null.
	 */
	private static ArrayList<DownloadInfo> convertDownloadInfos(ArrayList<Object> tempList) {
		ArrayList<DownloadInfo> retList = null;
		if (tempList != null && tempList.size() > 0) {
			retList = new ArrayList<DownloadInfo>();
			for (int i = 0; i < tempList.size(); i ++) {
				Object tempObject = tempList.get(i);
				if (tempObject != null) {
					DownloadInfo tempInfo = convertDownloadInfo(tempObject);
					retList.add(tempInfo);
				}
			}
		}
		return retList;
	}
	
	/**
	 * Copies twenty-one download fields, including start position and progress, through the
	 * adapter into a new DownloadInfo.
	 */
	private static DownloadInfo convertDownloadInfo(Object tempObject) {
		DownloadInfo retInfo = null;
		if (tempObject != null) {
			DownloadInfoAdapter infoAdapter = new DownloadInfoAdapter(tempObject);
			retInfo = new DownloadInfo();
			retInfo.setVersionCode(infoAdapter.getVersionCode());
			retInfo.setVersionName(infoAdapter.getVersionName());
			retInfo.setSignatureSha1(infoAdapter.getSignatureSha1());
			retInfo.setSignatureType(infoAdapter.getSignatureType());
			retInfo.setMarketName(infoAdapter.getMarketName());
			retInfo.setReqHeadLen(infoAdapter.getReqHeadLen());
			retInfo.setPkname(infoAdapter.getPkname());
			retInfo.setLogoUrl(infoAdapter.getLogoUrl());
			retInfo.setIsupgrade(infoAdapter.getIsupgrade());
			retInfo.setFileSize(infoAdapter.getFileSize());
			retInfo.setAllSize(infoAdapter.getAllSize());
			retInfo.setProgress(infoAdapter.getProgress());
			retInfo.setDownlaodurl(infoAdapter.getDownlaodurl());
			retInfo.setStartPos(infoAdapter.getStartPos());
			retInfo.setAppid(infoAdapter.getAppid());
			retInfo.setAppname(infoAdapter.getAppname());
			retInfo.setDownloadstate(infoAdapter.getDownloadstate());
			retInfo.setDownloadSuccessTime(infoAdapter.getDownloadSuccessTime());
			retInfo.setmMarketAppId(infoAdapter.getmMarketAppId());
	        retInfo.setIsUseBackupApkPath(infoAdapter.getIsUseBackupApkPath());
	        retInfo.setIsSend(infoAdapter.getIsSend());
		}
		return retInfo;	
	}
	
	/**
	 * Shared by the upgrade, report and MD5 list queries. Null elements are skipped, and a null or
	 * empty input gives null.
	 */
	private static ArrayList<ListAppBean> convertListAppBeans(ArrayList<Object> tempList) {
		ArrayList<ListAppBean> retList = null;
		if (tempList != null && tempList.size() > 0) {
			retList = new ArrayList<ListAppBean>();
			for (int i = 0; i < tempList.size(); i ++) {
				Object tempObject = tempList.get(i);
				if (tempObject != null) {
					ListAppBean tempInfo = convertListAppBean(tempObject);
					retList.add(tempInfo);
				}
			}
		}
		return retList;
	}
	
	/**
	 * Reads every result type mapped to ListAppBean through the upgrade-bean adapter, so the
	 * report and MD5 rows must expose the same getters that adapter expects.
	 */
	private static ListAppBean convertListAppBean(Object tempObject) {
		ListAppBean retInfo = null;
		if (tempObject != null) {
			AppUpgradeBeanAdapter infoAdapter = new AppUpgradeBeanAdapter(tempObject);
			retInfo = new ListAppBean();
			retInfo.setVersioncode(infoAdapter.getVersioncode());
			retInfo.setNewversioncode(infoAdapter.getNewversioncode());
			retInfo.setPkname(infoAdapter.getPkname());
			retInfo.setNewversion(infoAdapter.getNewversion());
			retInfo.setVersion(infoAdapter.getVersion());
			retInfo.setName(infoAdapter.getName());
			retInfo.setSoureApkUrl(infoAdapter.getSoureApkUrl());
			retInfo.setPatchLoadUrl(infoAdapter.getPatchLoadUrl());
			retInfo.setIsSysApp(infoAdapter.getIsSysApp());
			retInfo.setSignatureSha1(infoAdapter.getSignatureSha1());
			retInfo.setMD5(infoAdapter.getMD5());
			retInfo.setOldSize(infoAdapter.getOldSize());
			retInfo.setNeedlist_app_checked(infoAdapter.isNeedlist_app_checked());
			retInfo.setSearchResult(infoAdapter.getSearchResult());
			retInfo.setTab1(infoAdapter.getTab1());
			retInfo.setPath(infoAdapter.getPath());
			retInfo.setmAppMark(infoAdapter.getmAppMark());
			retInfo.setmAppMarkName(infoAdapter.getmAppMarkName());
			retInfo.setSubCatalogName(infoAdapter.getSubCatalogName());
			retInfo.setmAppKindId(infoAdapter.getmAppKindId());
			retInfo.setDownloadTime(infoAdapter.getDownloadTime());
			retInfo.setCatalog(infoAdapter.getCatalog());
			retInfo.setMarketname(infoAdapter.getMarketname());
			retInfo.setmMinsdkVersion(infoAdapter.getmMinsdkVersion());
			retInfo.setUnion(infoAdapter.getUnion());
			retInfo.setAction(infoAdapter.getAction());
			retInfo.setAppUsedRank(infoAdapter.getAppUsedRank());
			retInfo.setSignatureType(infoAdapter.getSignatureType());
			retInfo.setUpgradeListbean(infoAdapter.isUpgradeListbean());
			retInfo.setTempprogressdata(infoAdapter.getTempprogressdata());
			retInfo.setTotalNum(infoAdapter.getTotalNum());
			retInfo.setAdActionTypes(infoAdapter.getAdActionTypes());
			retInfo.setLogoBytes(infoAdapter.getLogoBytes());
			retInfo.setDownLoadType(infoAdapter.getDownLoadType());
			retInfo.setDownloadRankInt(infoAdapter.getDownloadRankInt());
			retInfo.setAdPopupTypes(infoAdapter.getAdPopupTypes());
			retInfo.setVirusKind(infoAdapter.getVirusKind());
			retInfo.setId(infoAdapter.getId());
			// The size comes from the adapter's integer getter, getSizeInt, and not from a getter
			// named getSize.
			retInfo.setSize(infoAdapter.getSizeInt());
			retInfo.setPatchSize(infoAdapter.getPatchSize());
			retInfo.setOfficialSigSha1(infoAdapter.getOfficialSigSha1());
			retInfo.setLastUpdateTime(infoAdapter.getLastUpdateTime());
			retInfo.setDownloadUrl(infoAdapter.getDownloadUrl());
			retInfo.setLogoUrl(infoAdapter.getLogoUrl());
			retInfo.setDownloadSuccessTime(infoAdapter.getDownloadSuccessTime());
			retInfo.setTagName(infoAdapter.getTagName());
			retInfo.setFirstLetter(infoAdapter.getFirstLetter());
			retInfo.setIsAtuoUninstalling(infoAdapter.isAtuoUninstalling());
	        retInfo.setLogoThUrls(infoAdapter.getLogoThUrls());
	        retInfo.setmMarketAppId(infoAdapter.getmMarketAppId());
	        retInfo.setUpdateInfo(infoAdapter.getUpdateInfo());
	        retInfo.setDescription(infoAdapter.getDescription());
	        retInfo.setPosition(infoAdapter.getPosition());
		}

		return retInfo;
	}
	
	/**
	 * Copies the function type, use count and time into a new record, and returns null for a null
	 * item.
	 */
	private static SmsFunUseRecord convertSmsFunUseItem(Object dataItem) {
		SmsFunUseRecord record = null;
		if (dataItem != null) {
			SmsFunUseDataItemAdapter dataItemAdapter = new SmsFunUseDataItemAdapter(dataItem);
			record = new SmsFunUseRecord();
			record.setmFunType(dataItemAdapter.getmFunType());
			record.setmUseNum(dataItemAdapter.getmUseNum());
			record.setmTime(dataItemAdapter.getmTime());
		}
		return record;
	}
	
	// converts a two-level sparse array of component items; empty inner arrays are left out
	private static SparseArray<SparseArray<SmsFunUseRecord>> converSpArray(SparseArray<?> spArray)
	{		
		if (spArray != null && spArray.size() > 0) {
			SparseArray<SparseArray<SmsFunUseRecord>> retspArray = new SparseArray<SparseArray<SmsFunUseRecord>>();
			
			for (int i = 0; i < spArray.size(); i ++) {
				// Each outer value is cast to SparseArray. A value of any other type throws
				// ClassCastException here, and nothing in this method catches it.
				SparseArray<?> monthArray = (SparseArray<?>)spArray.valueAt(i);
				if (monthArray != null && monthArray.size() > 0) {
					SparseArray<SmsFunUseRecord> tempArray = new SparseArray<SmsFunUseRecord>();
					for (int j = 0; j < monthArray.size(); j ++) {
						// Unlike the list converters, null inner items are not skipped:
						// convertSmsFunUseItem returns null, and that null is stored under the
						// item's key.
						Object tempItem = monthArray.valueAt(j);
						SmsFunUseRecord record = convertSmsFunUseItem(tempItem);
						// Both levels of keys are kept. An outer key k holding {3: item} becomes
						// {k: {3: record}}.
						tempArray.put(monthArray.keyAt(j), record);
					}
					retspArray.put(spArray.keyAt(i), tempArray);
				}
			}
			
			return retspArray;
			
		} else {
			// A null or empty outer array gives null, the same as the other converters.
			return null;
		}
		
	}
	
	/**
	 * Reports version 1 through the ICallbackVersion contract.
	 */
	@Override
	public int version() {
		return 1;
	}
	
	/**
	 * Destroys the current component before loading the next, so the old and new instances are
	 * never live together. If the new load fails, dbInvoke stays null and database calls return
	 * null until a later reload succeeds.
	 */
	public void reloadDbCompt() {
    	try {
			if (dbInvoke != null) {
				dbInvoke.onDestroy();
				dbInvoke = null;
			}
			// The fully qualified name that must exist inside the loaded jar; if it does not,
			// loadClass throws and the error is logged below.
			final String COMPT_NAME = "com.drarivik.ShouJiKong.AndroidDaemon.complements.db.DBCompt";
			
			// A null loader means there is no component to load, which leaves dbInvoke null
			// without any logging.
			DexClassLoader mClassLoader = classLoader.getCurDexClassLoader(DaemonApplication.context);
			if (null != mClassLoader) {
				Class<?> classe = mClassLoader.loadClass(COMPT_NAME);
				if (classe != null) {
					// newInstance needs an accessible no-argument constructor. A failure here, or
					// in the adapter construction, is caught below before dbInvoke is assigned.
					Object obj = classe.newInstance();
						
					dbInvoke = new DBInvokeAdapter(DaemonApplication.context, obj);
				}
			}
    	} catch (Exception e) {
    		// The exception is only logged and not rethrown, so callers of the constructor or of
    		// reloadDbCompt cannot tell success from failure except by a later null result or a -1
    		// version.
    		Logger.error("DbUtils", ""+e);
    	}
	}
	
	public int getDbVersion() {
		// Returns -1 when no component is loaded; otherwise it returns the version the component
		// reports.
		return dbInvoke != null ? dbInvoke.getVersion() : -1;
	}
}
