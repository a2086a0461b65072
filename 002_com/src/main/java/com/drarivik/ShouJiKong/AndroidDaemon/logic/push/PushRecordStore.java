/*
 * Maps push records, keyed by a time and a type, to notification ids stored in
 * NotificationPushPrefs, and cancels the matching notification when a record is deleted.
 * queryRecord assigns an id for a new key, and with action 0 first removes the stored record of
 * the same type that has the smallest timestamp. buildKey returns null when either the time or the
 * type is -1.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.push;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.NotificationUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.db.NotificationPushPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class PushRecordStore {
	
	
	private static PushRecordStore instance = null; 
	
	public static PushRecordStore getInstance() {
		if ( null == instance ) {
			synchronized ( PushRecordStore.class ) {
				if ( null == instance ) {
					instance = new PushRecordStore();
				}
			}
		}
		return instance;
	}
	
	
	/**
	 * Every construction, including the one in getInstance, calls NotificationPushPrefs.init.
	 */
	public PushRecordStore() {
		
		NotificationPushPrefs.init();
	}
	
	/** 
	 * Delete the Record
	 */
	public static void deleteRecord(int notifyId, long time, int type) {
		NotificationUtil.cancelNotification(notifyId);
		String key = buildKey(time, type) ;
		NotificationPushPrefs.removeId(key) ;
	}
	
	/**
	 * Nothing is cancelled or removed when the key is null or empty, or when getId returns -1.
	 */
	public static void deleteByKey(String key)
	{
		int notifyId = -1;
		
		if ( null != key && key.length() != 0 )
		{
			notifyId = NotificationPushPrefs.getId(key);
		}
		if ( notifyId != -1 ) {
			NotificationUtil.cancelNotification(notifyId);
			NotificationPushPrefs.removeId(key) ;
		}
	}
	
	
	public static String buildKey(long time, int type) {
		if (time != -1 && type != -1) {
			return NotificationPushPrefs.buildKey(time, type);
		}
		return null;
	}
		
	/* store */
	public final int queryRecord(int action, long time, int type) {
		int retVal = 0;
		
		if (action == 0) {
			HashMap<String, String> pushRecord = NotificationPushPrefs.getAll();
			ArrayList<String> unexpired = new ArrayList<String>();
			HashMap<String, String> timeStampToKey = new HashMap<String, String>();
			
			if (pushRecord != null) {
				if (pushRecord.size() > 0) {
					for (String key : pushRecord.keySet()) {
						String stringType = String.valueOf(type);
						// Matching is by the type at the end of the key, after a non-digit
						// separator, so type 1 does not match keys holding 11.
						int typeStart = key.length() - stringType.length();
						if (typeStart > 1 && key.endsWith(stringType)
								&& !Character.isDigit(key.charAt(typeStart - 1))
								&& key.charAt(typeStart - 1) != '-') {
							// For a 10-character key ending in type "3", typeStart is 9, character
							// 8 is the separator, and the timestamp is characters 0 to 7.
							String timeStamp = key.substring(0, typeStart - 1);
							unexpired.add(timeStamp);
							timeStampToKey.put(timeStamp, key);
						}
					}
					
					if (unexpired.size() > 0) {
						// Ascending numeric order puts the smallest timestamp first, and only that
						// one record is removed per call; a non-numeric prefix makes the
						// comparator throw NumberFormatException.
						Collections.sort(unexpired, new TimestampComparator());
						 String deletedKey = String.valueOf(timeStampToKey.get(unexpired.get(0)));
						 // The stored value is the notification id as text, so it is parsed back
						 // to int before cancelling.
						 NotificationUtil.cancelNotification(Integer.parseInt(String.valueOf(pushRecord.get(deletedKey))));
						 NotificationPushPrefs.removeId(deletedKey);
					}
				}
			}
		}
		
		// Runs for every action; when action is not 0, no old record is removed before the id is
		// assigned.
		retVal = NotificationPushPrefs.assignId(buildKey(time, type));
		return retVal;
	}
	
}
