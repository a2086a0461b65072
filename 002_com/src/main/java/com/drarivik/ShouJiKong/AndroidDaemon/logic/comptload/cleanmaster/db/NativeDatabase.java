package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.db;

/**
 * Native methods throw UnsatisfiedLinkError unless their library was loaded first.
 */
public class NativeDatabase
{
	   /**
	    * Opens a SQLite database.
	    * @param filename database(String) filename
	    * @return 
	    * 0: success
	    */
	   public native int a(String filename);
	   
	   public native NativeStatement b(String sql);
	   
	   public native void a();
}
