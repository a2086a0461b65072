/*
 * Static helpers that read platform facts: the API level and a release label from Build, the total
 * of a size column across a content provider's rows, USB strings from sysfs files and the
 * ro.serialno property. The class keeps no fields, so each method stands alone and can be called
 * in any order. Each method returns a fallback such as 0, an empty string or a fixed label instead
 * of throwing. DeviceInfoCollector uses queryMediaSize for its media size fields.
 */
package com.drarivik.IMicroService.deviceinfo;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.SystemProperties;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public final class AndroidVersion
{

	/**
	 * Returns Build.VERSION.SDK_INT, or 0 if reading it throws.
	 */
	public static int getSdkVersion()
	{
		int sdkVersion = 0;
		try
		{
			sdkVersion = Build.VERSION.SDK_INT;
		}
		catch (Exception e)
		{
			
		}
		return sdkVersion;
	}
	
	/**
	 * 安卓版本号
	 */
	public static String getAndroidVersionName()
	{
		String retval = "";
		try
		{
			int version = Integer.valueOf(Build.VERSION.SDK_INT);
			// Maps API levels 7 through 19 to a release label; for example, level 16 gives
			// "4.1.2".
			switch (version)
			{
				case 7:
				{
					retval = "2.1";
					break;
				}				
				case 8:
				{
					retval = "2.2";
					break;
				}	
				case 9:
				{
					retval = "2.3";
					break;
				}
				case 10:
				{
					retval = "2.3.3";
					break;
				}
				case 11:
				{
					retval = "3.0";
					break;
				}
				case 12:
				{
					retval = "3.1";
					break;
				}
				case 13:
				{
					retval = "3.2";
					break;
				}
				case 14:
				{
					retval = "4.0";
					break;
				}
				case 15:
				{
					retval = "4.0.3";
					break;
				}
				case 16:
				{
					retval = "4.1.2";
					break;
				}
				case 17:
				{
					retval = "4.2.2";
					break;
				}
				case 18:
				{
					retval = "4.3";
					break;
				}
				case 19:
				{
					retval = "4.4";
					break;
				}
				default:
				{
					// Every level outside 7..19, including levels below 7, gets this non-numeric
					// label, so the result cannot always be parsed as a version.
					retval = "moreHighLevel";
					break;
				}	
			}
		}
		catch (Exception e)
		{
			
		}
		return retval;
	}

	
	
	/**
	 * Sums the sizeKey column over every row the provider returns for uri; for example, rows with
	 * sizes "100" and "250" give 350. Null arguments or a null cursor give 0.
	 */
	public static long queryMediaSize(Context context, Uri uri, String sizeKey)
	{
		if(null == context || null == uri || null == sizeKey)
		{
			return 0;
		}
		long size = 0;
		Cursor cr = null;
		try
		{
			cr = context.getContentResolver().query(uri, null, null, null, null);
			if(null == cr)
			{
				return 0;
			}
			cr.getCount();
			cr.moveToFirst();
			while(!cr.isAfterLast())
			{
				// The column is read as a string and then parsed. A missing column, or a null or
				// non-numeric value, throws; the exception is logged below and the rows summed so
				// far are returned.
				size += Long.parseLong(cr.getString(cr.getColumnIndexOrThrow(sizeKey)));
				cr.moveToNext();
			}
		} 
		catch (Exception e)
		{
			Logger.debug("", e.toString());
		}finally
		{
			if(null != cr)
			cr.close();
			cr = null;
		}
		return size;
	}
	
	/**
	 * @function 获取USB product ID
	 */	
	public static String getUsbProductId()
	{
		// Returns the first line of the sysfs idProduct file. It returns an empty string when the
		// file is absent, empty or cannot be opened. The vendor and serial getters below follow
		// the same pattern with their own files.
		String retval = "";
		File usbFile = new File("/sys/class/android_usb/android0/idProduct");
		if(usbFile.exists())
		{
			try
			{
				FileReader usbReader = new FileReader("/sys/class/android_usb/android0/idProduct");
				BufferedReader buffReader = new BufferedReader(usbReader, 8192);
				String aLine = buffReader.readLine();
				if(aLine != null && aLine.length() > 0)
				{
					retval = aLine;
				}	
				buffReader.close();
				buffReader = null;
				usbReader.close();
				usbReader = null;
			}catch(FileNotFoundException exp)
			{
				retval = "";
			}catch(IOException exp1)
			{
				exp1.printStackTrace();
			}			
		}		
		return retval;		
	}
	
	/**
	 * @function 获取USB vendor ID
	 */	
	public static String getUsbVendorId()
	{
		String retval = "";
		File usbFile = new File("/sys/class/android_usb/android0/idVendor");
		if(usbFile.exists())
		{
			try
			{
				FileReader usbReader = new FileReader("/sys/class/android_usb/android0/idVendor");
				BufferedReader buffReader = new BufferedReader(usbReader, 8192);
				String aLine = buffReader.readLine();
				if(aLine != null && aLine.length() > 0)
				{
					retval = aLine;
				}	
				buffReader.close();
				buffReader = null;
				usbReader.close();
				usbReader = null;
			}catch(FileNotFoundException exp)
			{
				retval = "";
			}catch(IOException exp1)
			{
				exp1.printStackTrace();
			}			
		}		
		return retval;		
	}
	
	/**
	 * @function 获取USB device Serial
	 */	
	public static String getUsbSerial()
	{
		String retval = "";
		File usbFile = new File("/sys/class/android_usb/android0/iSerial");
		if(usbFile.exists())
		{
			try
			{
				FileReader usbReader = new FileReader("/sys/class/android_usb/android0/iSerial");
				BufferedReader buffReader = new BufferedReader(usbReader, 8192);
				String aLine = buffReader.readLine();
				if(aLine != null && aLine.length() > 0)
				{
					retval = aLine;
				}	
				buffReader.close();
				buffReader = null;
				usbReader.close();
				usbReader = null;
			}catch(FileNotFoundException exp)
			{
				retval = "";
			}catch(IOException exp1)
			{
				exp1.printStackTrace();
			}			
		}		
		return retval;		
	}
	
	/**
	 * Reads ro.serialno, with "unknown" used when the property is unset, but only on API level 9
	 * or higher. Below that level, or if the lookup throws, the result is an empty string.
	 */
	public static String getSerialNo()
	{
		String serialNo = "";
		try
		{
			if(Build.VERSION.SDK_INT >= 9)
			{
				/*获取系统属性,安卓2.3才支持*/
				serialNo = SystemProperties.get("ro.serialno", "unknown");				
			}
		}catch(Exception e)
		{
			
		}
		return serialNo;
	}
}
