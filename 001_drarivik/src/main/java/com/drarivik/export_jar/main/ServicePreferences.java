/*
 * Keeps two millisecond timestamps in a private SharedPreferences file and reports whether each is
 * older than a fixed window: one day for "datestamp" and sixty seconds for "StartAppMarketTime".
 * It also turns an optional "bind_address" string into an address. init must run before the
 * timestamp methods, because they use PREFS without a null check.
 */
package com.drarivik.export_jar.main;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.InetAddress;
import java.net.UnknownHostException;

public final class ServicePreferences {
	private static SharedPreferences PREFS = null;
	
	private static long readLong(String key){
		return PREFS.getLong(key, 0);
	}
	
	public static void init(Context context){
		PREFS = context.getSharedPreferences("servicepreferences", Context.MODE_PRIVATE);
	}
	
	private static void writeLong(String key, long value){
		PREFS.edit().putLong(key, value).commit();
	}
	
	public static boolean isDatestampExpired(){
		long datestamp = readLong("datestamp");
		// Both times are cut to whole seconds before subtracting. An unset key reads as 0, so the
		// delta is huge and the stamp counts as expired. Math.abs also treats a stored time in the
		// future as expired.
		long delta = System.currentTimeMillis() / 1000 - datestamp / 1000;
		return Math.abs(delta) > 24 * 60 * 60;
	}
	
	public static void touchDatestamp(){
		writeLong("datestamp", System.currentTimeMillis());
	}

	public static boolean isAppMarketStale(){
		long startAppMarketTime = readLong("StartAppMarketTime");
		long delta = System.currentTimeMillis() / 1000 - startAppMarketTime / 1000;
		return Math.abs(delta) > 60;
	}
	
	public static void touchAppMarketStart(){
		writeLong("StartAppMarketTime", System.currentTimeMillis());
	}

	/**
	 * The address the PC servers listen on: the "bind_address" setting (such as 127.0.0.1), or
	 * every interface (null) when it is unset.
	 */
	public static InetAddress getBindAddress() throws UnknownHostException {
		// Unlike the other readers, this tolerates a missing init and then returns null, meaning
		// every interface.
		String address = PREFS == null ? null : PREFS.getString("bind_address", null);
		return address == null ? null : InetAddress.getByName(address);
	}

}
