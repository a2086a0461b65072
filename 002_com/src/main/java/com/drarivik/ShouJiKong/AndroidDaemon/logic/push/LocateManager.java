/*
 * Wraps a Baidu LocationClient. start registers the given listener, applies the options and
 * requests a fix, starting the client first if it is not running; stop halts the client and
 * unregisters the listener it kept. Location results reach the caller only through that listener.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.push;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;

/**
 * 封装百度地图的定位功能
 */
public class LocateManager {

	private static final String TAG = LocateManager.class.getSimpleName();

	private LocationClient mLocationClient = null;
	private BDLocationListener myListener = null;

	
	public LocateManager(Context context) {
		
		mLocationClient = new LocationClient(context);
		
	}

	/**
	 * GPS off, full address type, bd09ll coordinates and cache disabled; the options are reapplied
	 * on every start.
	 */
	private void setLocationOption() {
		
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(false);
		option.setAddrType("all");
		option.setCoorType("bd09ll");
		option.disableCache(true);
		mLocationClient.setLocOption(option);
		
	}

	public void start(BDLocationListener listener) {
		
		Logger.debug(TAG, "Locate start...");
		
		// A null listener makes start do nothing: nothing is registered and no location is
		// requested.
		if (listener != null) {
			this.myListener = listener;
			
			// myListener keeps only the latest listener, so stop unregisters just that one.
			mLocationClient.registerLocationListener(myListener);
			setLocationOption(); //设置定位参数
			
			// A running client only needs a new request; a stopped one has to be started first.
			if (mLocationClient.isStarted()) {
				mLocationClient.requestLocation(); //请求定位
			} else {
				mLocationClient.start();
				mLocationClient.requestLocation(); //请求定位
			}
			
		}
		
	}

	/**
	 * Stops the client and unregisters the listener from it.
	 */
	public void stop() {
		
		mLocationClient.stop();
		if (myListener != null) {
			mLocationClient.unRegisterLocationListener(myListener);
		}
		this.myListener = null;
		
	}

}
