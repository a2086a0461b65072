/*
 * Runs DeviceInfoCollector.collect once, in the constructor, and exposes selected fields of the
 * resulting record through getters. Nothing is refreshed later, so current values need a new
 * instance.
 */
package com.drarivik.IMicroService.deviceinfo;

import android.content.Context;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;

/**
 * 外部接口，提供给主程序获取本机信息
 */
public final class DeviceSnapshot
{
	
	/**
	 * This stays null when collection threw; every getter then returns -1, or null for strings.
	 */
	private DeviceInfo deviceInfo = null;

	public DeviceSnapshot(Context context)
	{
		try
		{
			deviceInfo = DeviceInfoCollector.collect(context);
		} 
		catch (Exception e)
		{
			Logger.logException("CMobileInfoInter", e);
		}	
	}
	
	public final String getDeviceId()
	{
		return null == deviceInfo ? null : deviceInfo.deviceId;
	}

	public final int getSystemAppCount()
	{
		return null == deviceInfo ? -1 : deviceInfo.systemAppCount;
	}
	
	public final int getThirdPartyAppCount()
	{
		return null == deviceInfo ? -1 : deviceInfo.thirdPartyAppCount;
	}

	public final int getRootFlag()
	{
		return null == deviceInfo ? -1 : deviceInfo.rootFlag;
	}
	
	public final String getBrand()
	{
		return null == deviceInfo ? null : deviceInfo.brand;
	}
	
	
	public final long getMemTotal()
	{
		return null == deviceInfo ? -1 : deviceInfo.memTotal;
	}
	
	public final long getMemFree()
	{
		return null == deviceInfo ? -1 : deviceInfo.memFree;
	}
	
	public final long getDataTotalBytes()
	{
		return null == deviceInfo ? -1 : deviceInfo.dataTotalBytes;
	}

	public final long getDataAvailBytes()
	{
		return null == deviceInfo ? -1 : deviceInfo.dataAvailBytes;
	}

	public final int getSdcardFlag()
	{
		return null == deviceInfo ? -1 : deviceInfo.sdcardFlag;
	}
	
	/**
	 * Returns externalTotalBytes from the external storage directory, not the sdcardTotalBytes
	 * field; the available-bytes getter below does the same with externalAvailBytes.
	 */
	public final long getSdcardTotalBytes()
	{
		return null == deviceInfo ? -1 : deviceInfo.externalTotalBytes;
	}
	
	public final long getSdcardAvailBytes()
	{
		return null == deviceInfo ? -1 : deviceInfo.externalAvailBytes;
	}
	
	
	public final long getVideoExternalSize()
	{
		return null == deviceInfo ? -1 : deviceInfo.videoExternalSize;
	}
	
	public final long getVideoInternalSize()
	{
		return null == deviceInfo ? -1 : deviceInfo.videoInternalSize;
	}
	
	public final long getImageExternalSize()
	{
		return null == deviceInfo ? -1 : deviceInfo.imagesExternalSize;
	}
	
	public final long getImageInternalSize()
	{
		return null == deviceInfo ? -1 : deviceInfo.imagesInternalSize;
	}

}
