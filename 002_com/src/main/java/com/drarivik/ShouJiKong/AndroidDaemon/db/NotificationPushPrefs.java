/*
 * Keeps notification ids in private shared preferences under keys like "42_7" from buildKey, and
 * mirrors them in an in-memory list so a new id avoids any already in use. Storage is set up
 * lazily by assignId, which on first use loads all saved values into the list. After that, getId,
 * getAll and removeId read or drop entries.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Set;

public final class NotificationPushPrefs
{
	/**
	 * Stays null until assignId calls init, so getAll and getId return null or 0 before then.
	 */
	private static SharedPreferences prefs = null;
	
	public static ArrayList<Integer> notificationIds = null;
	
	public static void init()
	{
		prefs = DaemonApplication.context.getSharedPreferences("notificationpushpreferences", Context.MODE_PRIVATE);
		
		notificationIds = new ArrayList<Integer>();
	}
	
	private static void putId(String key, Integer id)
	{
		prefs.edit().putInt(key, id).commit();
	}
	
	private static int readId(String key)
	{
		return  prefs.getInt(key, 0);
	}
	
	// Loads the stored ids on first use, then always assigns and stores a fresh id for the key.
	public static int assignId(String key) 
	{
		int id=0;
		
		try {
			if(prefs == null|| notificationIds ==null)
			{
				init();
				// Every stored value is turned to text and parsed as an int. A value that does not
				// parse throws, the rest of the loading stops, and the catch below logs it.
				HashMap<String,?> map = (HashMap<String, ?>) prefs.getAll();
				if(map!=null&&map.size()>0)
				{
					String s=null;
					Set<String> keys = map.keySet();
					for(String k :keys)
					{
						s = String.valueOf(map.get(k));
						notificationIds.add(Integer.parseInt(s));
					}
				}
			}
		} catch (Exception e) {
			Logger.error("NotificationPushPref", e.getMessage());
		}
		finally
		{
			// Runs even when loading failed, so a call that reaches here still gets and stores a
			// fresh id.
			id = generateUniqueId();
			putId(key,id);
			if(notificationIds!=null)
				notificationIds.add(id);
		}
		
		
		return id;
	}
	
	public static HashMap<String,String> getAll(){
		return (HashMap<String, String>) (prefs!=null ? prefs.getAll() : null);
		
	}
	
	public static int getId(String key){
		return  (prefs!=null ? readId(key) : 0) ;
		
	}
	
	/**
	 * Expects prefs to be set by an earlier assignId, since the final remove uses it without a
	 * null check.
	 */
	public static void removeId(String key){
		
		if(key!=null)
		{
			if(notificationIds!=null)
			{
				// An absent key reads as 0, which never matches an assigned id, so only the
				// preference entry is removed.
				int id = readId(key);
				for(int i=0; i<notificationIds.size();i++)
				{
					if(notificationIds.get(i)==id)
					{
						notificationIds.remove(i);
					}
				}
			}
			
			prefs.edit().remove(key).commit();
		}
		
		
	}
	
	// Picks a random id between 10000 and 20000 that is not already in use.
	private static int generateUniqueId()
	{
		int id;
		 
		Random random = new Random();
		
		// nextInt gives 0 to 19999, the remainder folds that to 0 to 10000, and the offset shifts
		// it. For example, 15000 % 10001 is 4999, giving 14999.
		id= random.nextInt(20000) % 10001 + 10000;
		for (Integer i : notificationIds)
		{
			if(i==id)
				id=generateUniqueId();
		}
		
		return id;
	}
	
	public static String buildKey(long id, int appId)
	{
		// For id 42 and appId 7 this yields "42_7".
		return String.valueOf(new StringBuilder().append(id).append("_").append(appId));
	}
	
}
