/*
 * Keeps every push record in an in-memory list that is loaded once through PushRecordAdapter, and
 * answers queries, inserts, updates and deletes against that list with DbEngine's list helpers.
 * handleSQL picks the handler from sqlType. For every type other than 5 (query), it then queues an
 * asynchronous DbEngine write that carries copySqlData, which a handler may replace with a cloned
 * bean or an old/new map. The static methods create the marketpushrecordlist table and upgrade it.
 * The upgrade adds any missing column and, for versions below 19, empties the table and resets its
 * autoincrement counter.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.db.model;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.DbEngine;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.adapter.DbAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.adapter.PushRecordAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.bean.IPushRecordBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.bean.PushRecordBeanConvert;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class PushRecordModel extends IDatabaseModel {
	private static final String TAG = "PushRecordModel";


	private static PushRecordModel pushRecordModel = null;
	/**
	 * Payload handed to the asynchronous write; handleSQL first sets it to the caller's data, and
	 * the insert, update and upsert paths overwrite it with a clone (or an "old"/"new" map) before
	 * the write is queued.
	 */
	private Object copySqlData;
	
	/**
	 * In-memory cache every query and mutation works on; loadDbData guarantees it is non-null.
	 */
	private ArrayList<IPushRecordBean> pushRecordBeans;
	/**
	 * Instance field initializers, including dbAdapter declared further down, run before this
	 * body, so loadDbData already has an adapter.
	 */
	private PushRecordModel() {
		mModelType = IDBModel.ModelType.Model_PushRecord;
		loadDbData();
	}
	
	private DbAdapter dbAdapter = new PushRecordAdapter();
	
	
	/**
	 * Synchronized lazy singleton; the first call also performs the initial load from the
	 * database.
	 */
	public synchronized static PushRecordModel getInstance(){
		if (pushRecordModel == null) {
			pushRecordModel = new PushRecordModel();
		} 
		return pushRecordModel;
	}
	
	@Override
	protected synchronized boolean loadDbData() {
		// Runs the adapter's by-type query with null data and sqlType 5, then reads the rows back
		// with getHandledData; a null result becomes an empty list so later add calls cannot fail.
		dbAdapter.handleSQL(PushRecordAdapter.QUERY_RECORD_ORDER_BY_TYPE, null, (short) 5);
		pushRecordBeans = (ArrayList<IPushRecordBean>) dbAdapter.getHandledData();
		if (pushRecordBeans == null) {
			pushRecordBeans = new ArrayList<IPushRecordBean>();
		}
		return true;
	}

	/**
	 * Left empty because each mutation is persisted by the DbEngine.AsynUpdate queued in
	 * handleSQL.
	 */
	@Override
	protected void saveDbData() {
		
	}
	
	@Override
	public synchronized Object handleSQL(int action, Object SQlData ,short sqlType) {
		copySqlData = SQlData;		// 同步到内存的数据
		Object value = null;
		
		if(sqlType == 5){
			value = executeQuery(action, SQlData);
		}else if(sqlType == 2){
			value = executeDelete(action, SQlData);
		}else if(sqlType == 3){
			value = executeUpdata(action, SQlData);
		}else if(sqlType == 1){
			value = executeInsert(action, SQlData);
		}else if(sqlType == 6){
			value = executeOther(action, SQlData);
		}
		
		// 非查询操作异步同步到数据库
		if (sqlType != 5) {
			// Queued after the handler runs so it sees the copySqlData value chosen by that
			// handler.
			DbEngine.getInstance().requestUpdate(new DbEngine.AsynUpdate(action, copySqlData, sqlType, dbAdapter));
		}
		return value;
	}
	/**
	 * Filters the cache by field name; a result of null means a numeric parse failed inside a try,
	 * not that nothing matched.
	 */
	private Object executeQuery(int action, Object SQlData){
		Object result = null ;
		switch (action) {
		case PushRecordAdapter.QUERY_RECORD_ORDER_BY_TYPE:// 根据类型查询推送记录列表
			ArrayList<IPushRecordBean> pushBeans = null;
			String recordtype = null;
			
			if (SQlData instanceof String) {
				recordtype = (String) SQlData;
			}
			
			// Example: "3" keeps beans whose type equals 3; null, a non-String or "" returns every
			// bean; "abc" throws inside the try, so the result stays null.
			if (!TextUtils.isEmpty(recordtype)) {
				try {
					int type = Integer.valueOf(recordtype);
					DbEngine.WhereArg whereArg = new DbEngine.WhereArg();
					whereArg.fieldName = "type";
					whereArg.compareType = DbEngine.WhereArg.COMPARE_TYPE_EQUAL;
					whereArg.value = type;
					pushBeans = DbEngine.queryList(pushRecordBeans, whereArg,null);
				} catch (Exception e) {
					
				}
				
			}else { // 传入的类型为null或空字符串，返回所有数据
				pushBeans = DbEngine.queryList(pushRecordBeans, new ArrayList<DbEngine.WhereArg>(), null);
			}

			result = pushBeans; 
			break;
			
		// Same filtering as the list query, but the result is an Integer count; a failed parse
		// leaves the list null and so yields 0.
		case PushRecordAdapter.QUERY_RECORD_NUMBER_BY_TYPE:// 查询推送记录数量
			ArrayList<IPushRecordBean> allpushBeans = null;
			String copyType = null;
			if (SQlData instanceof String) {
				copyType = (String) SQlData;
			}
			if (!TextUtils.isEmpty(copyType)) {
				try {
					int type = Integer.valueOf(copyType);
					DbEngine.WhereArg whereArg = new DbEngine.WhereArg();
					whereArg.fieldName = "type";
					whereArg.compareType = DbEngine.WhereArg.COMPARE_TYPE_EQUAL;
					whereArg.value = type;
					allpushBeans = DbEngine.queryList(pushRecordBeans, whereArg,null);
				} catch (Exception e) {
					
				}
			}else {
				allpushBeans = DbEngine.queryList(pushRecordBeans,new ArrayList<DbEngine.WhereArg>(), null);
			}
			result = allpushBeans != null ? allpushBeans.size() :0 ;
			
			break;
		// Expects a map with keys "pushrecord_type" and "pushrecord_createTime"; a missing key or
		// a non-numeric value throws inside the try and gives null, while non-map data returns
		// every bean.
		case PushRecordAdapter.QUERY_RECORD_ORDER_BY_TYPE_AND_CREATETIME:// 根据类型及创建时间查询推送记录列表
			ArrayList<IPushRecordBean> typeTimePushBeans = null;
			HashMap<String, String> map = null;
			
			if (SQlData instanceof Map<?, ?>) {
				map = (HashMap<String, String>) SQlData;
			}
			
			if (map != null) {
				try {
					String type = map.get("pushrecord_type");
					String createTime = map.get("pushrecord_createTime");
					
					ArrayList<DbEngine.WhereArg> argsList = new ArrayList<DbEngine.WhereArg>();
					DbEngine.WhereArg typeWhArg = new DbEngine.WhereArg();
					typeWhArg.fieldName = "type";
					typeWhArg.compareType = DbEngine.WhereArg.COMPARE_TYPE_EQUAL;
					typeWhArg.value = Integer.valueOf(type);
					
					DbEngine.WhereArg timeWhArg = new DbEngine.WhereArg();
					timeWhArg.fieldName = "timestamp";
					timeWhArg.compareType = DbEngine.WhereArg.COMPARE_TYPE_EQUAL;
					timeWhArg.value = Long.parseLong(createTime);
					
					argsList.add(typeWhArg);
					argsList.add(timeWhArg);
					
					typeTimePushBeans = DbEngine.queryList(pushRecordBeans, argsList, null);
				} catch (Exception e) {
					
				}
			}else {
				typeTimePushBeans = DbEngine.queryList(pushRecordBeans, new ArrayList<DbEngine.WhereArg>(), null);
			}
			result = typeTimePushBeans; 
			break;
		default:
			break;
		}
		return result;
		
	}

	/**
	 * Result defaults to Integer 0; the by-type branch instead returns a Long holding the count
	 * from deleteList, or 0 if the type does not parse.
	 */
	public Object executeDelete(int action, Object SQlData){
		Object result = 0 ;
		switch (action) {
		case PushRecordAdapter.DEL_RECORD_INFO_BY_TYPE:// 根据类型删除推送记录
			if (SQlData instanceof String) {
				String recordtype = (String) SQlData;
				 
				long i = 0L;
				try {
					int type = Integer.valueOf(recordtype);
					DbEngine.WhereArg whereArg = new DbEngine.WhereArg();
					whereArg.fieldName = "type";
					whereArg.compareType = DbEngine.WhereArg.COMPARE_TYPE_EQUAL;
					whereArg.value = type;
					i = DbEngine.deleteList(pushRecordBeans, whereArg);
				} catch (Exception e) {
					
				}
				result =  Long.valueOf(i);
			}
			break;
		// Removes beans matching both type and timestamp; result is whatever deleteList returns,
		// or 0 when the map is absent or a value fails to parse.
		case PushRecordAdapter.DEL_RECORD_INFO_BY_TYPE_AND_CREATETIME:// 根据类型及创建时间删除推送记录
			HashMap<String, String> map = null;
			if (SQlData instanceof Map<?, ?>) {
				map = (HashMap<String, String>) SQlData;
			}
			
			if (map != null) {
				try {
					String type = map.get("pushrecord_type");
					String createTime = map.get("pushrecord_createTime");
					
					ArrayList<DbEngine.WhereArg> argsList = new ArrayList<DbEngine.WhereArg>();
					DbEngine.WhereArg typeWhArg = new DbEngine.WhereArg();
					typeWhArg.fieldName = "type";
					typeWhArg.compareType = DbEngine.WhereArg.COMPARE_TYPE_EQUAL;
					typeWhArg.value = Integer.valueOf(type);
					
					DbEngine.WhereArg timeWhArg = new DbEngine.WhereArg();
					timeWhArg.fieldName = "timestamp";
					timeWhArg.compareType = DbEngine.WhereArg.COMPARE_TYPE_EQUAL;
					timeWhArg.value = Long.parseLong(createTime);
					
					argsList.add(typeWhArg);
					argsList.add(timeWhArg);
					
					result =   DbEngine.deleteList(pushRecordBeans, argsList);
				} catch (Exception e) {
					
				}
			}
			
		 	break;
		default:
			break;
		}
		return result;
	}
	/**
	 * Both branches wrap the data in PushRecordBeanConvert and clone it, then overwrite all fields
	 * from getAllFieldValues on every matching cached bean; they return 1 whether or not anything
	 * matched, and 0 for null data.
	 */
	public Object executeUpdata(int action, Object SQlData){
		Object result = 0 ;
		switch (action) {
		case PushRecordAdapter.UPDATE_RECORD_INFO_BY_TYPE:// 根据类型更新记录
			if (SQlData != null) {
				IPushRecordBean pushBean = new PushRecordBeanConvert(SQlData);
				IPushRecordBean copyBean = pushBean.clone();
				copySqlData = copyBean;
				
				DbEngine.WhereArg whereArg = new DbEngine.WhereArg();
				whereArg.fieldName = "type";
				whereArg.compareType = DbEngine.WhereArg.COMPARE_TYPE_EQUAL;
				whereArg.value = copyBean.getType();
		
				DbEngine.updateList(pushRecordBeans, getAllFieldValues(copyBean), whereArg);
				
				result =  1;
			}
			break;
		// Matches on both type and timestamp of the incoming bean, so a bean whose timestamp
		// changed will not match its old entry.
		case PushRecordAdapter.UPDATE_RECORD_INFO_BY_TYPE_AND_CREATETIME:// 根据类型及时间戳更新
			if (SQlData != null) {
				IPushRecordBean pushBean = new PushRecordBeanConvert(SQlData);
				IPushRecordBean copyBean = pushBean.clone();
				copySqlData = copyBean;
				
				DbEngine.WhereArg whereArg = new DbEngine.WhereArg();
				whereArg.fieldName = "type";
				whereArg.compareType = DbEngine.WhereArg.COMPARE_TYPE_EQUAL;
				whereArg.value = copyBean.getType();
				
				DbEngine.WhereArg timeWhArg = new DbEngine.WhereArg();
				timeWhArg.fieldName = "timestamp";
				timeWhArg.compareType = DbEngine.WhereArg.COMPARE_TYPE_EQUAL;
				timeWhArg.value = copyBean.getTimestamp();
				ArrayList<DbEngine.WhereArg> argsList = new ArrayList<DbEngine.WhereArg>();
				argsList.add(whereArg);
				argsList.add(timeWhArg);
				DbEngine.updateList(pushRecordBeans, getAllFieldValues(copyBean), argsList);
				
				result =  1;
			}
			break;
		default:
			break;
		}
		return result;
	}
	/**
	 * Uses two separate clones: one becomes the queued write payload, the other is stored in the
	 * cache.
	 */
	public Object executeInsert(int action, Object SQlData){
		Object result = 0 ;
		
		switch (action) {
		case PushRecordAdapter.INSET_RECORD_INFO:// 新插入一条记录 
			if(SQlData!=null) {
				IPushRecordBean pushBean = new PushRecordBeanConvert(SQlData);
				IPushRecordBean copyBean = pushBean.clone();
				copySqlData = copyBean;
				pushRecordBeans.add(copyBean.clone());
				result =  Integer.valueOf(1);
			}
			break;
		default:
			break;
		}

		return result ;
	}
	
	/**
	 * 处理SQL_TYPE_OTHER 类型
	 * @param action 业务类型
	 */
	private Object executeOther(int action, Object sQlData) {
 
		Object reslut = null;
		switch (action) {
		case PushRecordAdapter.UPDATEORINSERT_RECORD_INFO:
			if (sQlData != null) {
				IPushRecordBean prb = new PushRecordBeanConvert(sQlData);
				if (prb.getInsertType() == 1) {
					
					IPushRecordBean copyBean = prb.clone();
					copySqlData = copyBean;
					pushRecordBeans.add(copyBean.clone());
					reslut = Integer.valueOf(1);
				}
				else if (prb.getInsertType() == 0) {
					
					// The cast assumes action code 1 yields a list; the type is passed as a String
					// because executeQuery parses it back.
					ArrayList<IPushRecordBean> arrayList = (ArrayList<IPushRecordBean>) executeQuery(
							1,
							String.valueOf(prb.getType()));
					int count = 0;
					if (arrayList != null && arrayList.size() != 0) {
						count = arrayList.size();
						ComparatorPushRecordBeanWithCreateTime comparator = new ComparatorPushRecordBeanWithCreateTime();
						// Ascending timestamp order, so index 0 becomes the oldest record of this
						// type, e.g. timestamps 300,100,200 leave 100 first.
						Collections.sort(arrayList, comparator);
					}
					

					// With no existing record and displayUsage of, say, 1, nothing is stored and
					// the queued write still carries the original caller data.
					if ((count == 0) && (prb.getDisplayUsage() == 2 || prb.getDisplayUsage() == 0)) {
						IPushRecordBean copyBean = prb.clone();
						copyBean.setIsupdate(true);
						copySqlData = copyBean;
						pushRecordBeans.add(copyBean.clone());
						reslut = Integer.valueOf(1);
					} else if (count > 0) {
						//update
						IPushRecordBean copyBean = prb.clone();
						HashMap<String,IPushRecordBean> beanmap = new HashMap<String, IPushRecordBean>();
						IPushRecordBean old = arrayList.get(0).clone();
						beanmap.put("old", old);
						beanmap.put("new", copyBean);
						// The asynchronous write receives both the old and new beans so it can
						// locate the stored row by the old values.
						copySqlData = beanmap;
						
						ArrayList<DbEngine.WhereArg> whArgs = new ArrayList<DbEngine.WhereArg>();
						DbEngine.WhereArg whereArg = new DbEngine.WhereArg();
						whereArg.fieldName = "type";
						whereArg.compareType = DbEngine.WhereArg.COMPARE_TYPE_EQUAL;
						// Matches the oldest record by its old type and timestamp, so if other
						// records share both values they are overwritten too.
						whereArg.value = old.getType();
					
						DbEngine.WhereArg timeWhArg = new DbEngine.WhereArg();
						timeWhArg.fieldName = "timestamp";
						timeWhArg.compareType = DbEngine.WhereArg.COMPARE_TYPE_EQUAL;
						timeWhArg.value = old.getTimestamp();
						
						whArgs.add(whereArg);
						whArgs.add(timeWhArg);
						
						DbEngine.updateList(pushRecordBeans, getAllFieldValues(copyBean), whArgs);
						
						reslut = 1;
					}
				}
			}
			break;

		default:
			break;
		}
		return reslut;
	}
	
	/**
	 * Keys are bean property names as DbEngine.updateList expects, not the pushrecord_* column
	 * names; insertType and isupdate are not included, so updates never change them.
	 */
	private HashMap<String, Object> getAllFieldValues(IPushRecordBean bean){
		if (bean == null) {
			return null;
		}
		HashMap<String, Object> value = new HashMap<String, Object>();
		value.put("type", bean.getType());
		value.put("message", bean.getMessage());
		value.put("title", bean.getTitle());
		value.put("number", bean.getNumber());
		value.put("timestamp", bean.getTimestamp());
		value.put("visible", bean.getVisible());
		value.put("minVersion", bean.getMinVersion());
		value.put("maxVersion", bean.getMaxVersion());
		value.put("notice", bean.getNotice());
		
		value.put("showTime", bean.getShowTime());
		value.put("iconUrl", bean.getIconUrl());
		value.put("isreadTime", bean.getIsreadTime());
		value.put("endShowTime", bean.getEndShowTime());
		value.put("displayUsage", bean.getDisplayUsage());
		value.put("pushTime", bean.getPushTime());
		return value;
	}
	
 
	/**
	 * The create statement already includes every column that the ALTER statements below add, so a
	 * freshly created table needs none of them.
	 */
	static String pushrecordsql="create table if not exists marketpushrecordlist"+
			"(pushrecord_id INTEGER primary key AUTOINCREMENT,"+
			"pushrecord_type INTEGER,"+
			"pushrecord_title VARCHAR,"+
			"pushrecord_message TEXT,"+
			"pushrecord_number INTEGER,"+
			"pushrecord_timestamp INTEGER,"+
			"pushrecord_notice VARCHAR,"+
			"pushrecord_minversion VARCHAR,"+
			"pushrecord_maxversion VARCHAR,"+
			"pushrecord_showtime INTEGER," +
			"pushrecord_iconurl VARCHAR," +
			"pushrecord_isreadtime INTEGER," +
			"pushrecord_endshowtime INTEGER," +
			"pushrecord_displayusage INTEGER," +
			"pushrecord_pushtime INTEGER," +
			"pushrecord_visible INTEGER)";
	static String  clearPushrecordsql="DELETE From marketpushrecordlist";
	/**
	 * Resets the AUTOINCREMENT counter so ids restart at 1 after the table is cleared.
	 */
	static String  updatePushrecordsql="update sqlite_sequence SET seq = 0 where name = 'marketpushrecordlist';";
	static String addNoticecolumnInPushRecord="ALTER TABLE marketpushrecordlist ADD COLUMN pushrecord_notice VARCHAR ;";
	static String addMinversioncolumnInPushRecord="ALTER TABLE marketpushrecordlist ADD COLUMN pushrecord_minversion VARCHAR ;";
	static String addMaxversioncolumnInPushRecord="ALTER TABLE marketpushrecordlist ADD COLUMN pushrecord_maxversion VARCHAR ;";
	static String addVisibleColumnInPushRecord="ALTER TABLE marketpushrecordlist ADD COLUMN pushrecord_visible INTEGER ;";
	static String addIconurlColumnInPushRecord="ALTER TABLE marketpushrecordlist ADD COLUMN pushrecord_iconurl VARCHAR ;";
	static String addShowtimeColumnInPushRecord="ALTER TABLE marketpushrecordlist ADD COLUMN pushrecord_showtime INTEGER ;";
	static String addIsreadtimestampColumnInPushRecord="ALTER TABLE marketpushrecordlist ADD COLUMN pushrecord_isreadtime INTEGER ;";
	static String addEndshowTimestampColumnInPushRecord="ALTER TABLE marketpushrecordlist ADD COLUMN pushrecord_endshowtime INTEGER ;";
	static String addDisplayUsageColumnInPushRecord="ALTER TABLE marketpushrecordlist ADD COLUMN pushrecord_displayusage INTEGER ;";
	static String addPushTimeColumnInPushRecord="ALTER TABLE marketpushrecordlist ADD COLUMN pushrecord_pushtime INTEGER ;";
	public static void onCreate(SQLiteDatabase db) {
		db.execSQL(pushrecordsql);
	}
	/**
	 * Order matters: the table is created first (versions below 14) so the column check has a
	 * table to inspect. Example: oldVersion 12 creates, adds columns, clears and resets the
	 * counter; oldVersion 20 only runs the column check.
	 */
	public  static void onUpgrade(SQLiteDatabase db,int oldVersion, int newVersion) {
		
		if(oldVersion<14)
			db.execSQL(pushrecordsql);
		addPushRecordTableColumns(db);
		if(oldVersion<19)
		{
			db.execSQL(clearPushrecordsql);
			db.execSQL(updatePushrecordsql);
		}
	}
	
	private static void addPushRecordTableColumns(SQLiteDatabase db)
	{
		// Every key starts false; any entry still false after isColumnExist gets an ALTER TABLE,
		// and since all ten keys are preset the Boolean unboxing below never meets null.
		Map<String,Boolean> pushrecordAddColumnMap=getPushRecordTableAddColumnMap();
		isColumnExist(db,"marketpushrecordlist", pushrecordAddColumnMap);
		if(!pushrecordAddColumnMap.get("pushrecord_notice")){
			db.execSQL(addNoticecolumnInPushRecord);
		}
		if(!pushrecordAddColumnMap.get("pushrecord_maxversion")){
			db.execSQL(addMaxversioncolumnInPushRecord);
		}
		if(!pushrecordAddColumnMap.get("pushrecord_minversion")){
			db.execSQL(addMinversioncolumnInPushRecord);
		}
		
		if(!pushrecordAddColumnMap.get("pushrecord_visible")){
			db.execSQL(addVisibleColumnInPushRecord);
		}
		if(!pushrecordAddColumnMap.get("pushrecord_showtime")){
			db.execSQL(addShowtimeColumnInPushRecord);
		}
		if(!pushrecordAddColumnMap.get("pushrecord_iconurl")){
			db.execSQL(addIconurlColumnInPushRecord);
		}
		if(!pushrecordAddColumnMap.get("pushrecord_isreadtime")){
			db.execSQL(addIsreadtimestampColumnInPushRecord);
		}
		if(!pushrecordAddColumnMap.get("pushrecord_endshowtime")){
			db.execSQL(addEndshowTimestampColumnInPushRecord);
		}
		if(!pushrecordAddColumnMap.get("pushrecord_displayusage")){
			db.execSQL(addDisplayUsageColumnInPushRecord);
		}
		if(!pushrecordAddColumnMap.get("pushrecord_pushtime")){
			db.execSQL(addPushTimeColumnInPushRecord);
		}
	}
	private static Map<String,Boolean> getPushRecordTableAddColumnMap()
	{
		Map<String,Boolean> map=new HashMap<String, Boolean>();
		map.put("pushrecord_maxversion", false);
		map.put("pushrecord_minversion", false);
		map.put("pushrecord_notice", false);
		map.put("pushrecord_visible", false);
		
		map.put("pushrecord_iconurl", false);
		map.put("pushrecord_showtime", false);
		map.put("pushrecord_isreadtime", false);
		
		map.put("pushrecord_displayusage", false);
		map.put("pushrecord_endshowtime", false);
		map.put("pushrecord_pushtime", false);
		
		return map;
	}
	

	/**
	 * Raw Comparator over IPushRecordBean ordering by ascending timestamp; e.g. comparing 200 with
	 * 100 returns 1, so 100 sorts first. It is a non-static inner class, so creating one needs a
	 * PushRecordModel instance.
	 */
	public class ComparatorPushRecordBeanWithCreateTime implements Comparator{

		@Override
		public int compare(Object arg0, Object arg1) {
			IPushRecordBean pd = (IPushRecordBean) arg0;
			IPushRecordBean preCursor = (IPushRecordBean) arg1;
			int finalsort;
			// 按时间戳升序
			if(pd.getTimestamp()>preCursor.getTimestamp())
				finalsort=1;
			else if (pd.getTimestamp()==preCursor.getTimestamp())
				finalsort=0;
			else
				finalsort=-1;
			return finalsort;
		}
		
	}
}
