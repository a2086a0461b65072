/*
 * Loads the kcmutil native library and reports any failure, including UnsatisfiedLinkError, as
 * false.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.db;

public class KcmutilSoLoader
{
	public final static String LIB_NAME = "kcmutil";

	public synchronized static boolean doLoad()
	{
		try
		{
			System.loadLibrary(LIB_NAME);
			return true;
		}
		catch (Exception e)
		{
		}
		catch(Error e)
		{
			
		}
		return false;
	}
}
