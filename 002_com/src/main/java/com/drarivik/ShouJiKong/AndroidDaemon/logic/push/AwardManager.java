/*
 * Singleton queue worker that, for each queued app item, sends a type-31 request carrying device
 * identifiers, the app's id and its URL-encoded name, then pauses 600 ms before passing the item
 * on to the base queue processing. A reply with a positive count adds that count to the award
 * count kept in preferences, calls every registered listener, and shows an active notification
 * with the reply's second string while the stored spoil end time lies ahead. Device identifiers
 * are read once, when the instance is built. saveAwardCount and loadAwardCount wrap the stored
 * count, and both cancel notification 23 whenever the count is zero.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.push;

import android.content.Context;
import android.os.SystemClock;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.NotificationUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.file.BaseQueueManager;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.AppRequestManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.TaskListener;
import com.drarivik.common.kinfoc.DeviceInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class AwardManager extends BaseQueueManager implements TaskListener{
	
	private static AwardManager instance = null;
	private int count = 0; 
	private String uuid = null;
	private String imsi = null;
	private String tyno = null;
	private String version = null;
	private String channel = null;
	private ArrayList<AwardListener> listeners = new ArrayList<AwardListener>();
	
	/**
	 * A zero count also cancels notification 23 before the count is stored.
	 */
	public static void saveAwardCount(int count){
		if (count == 0) {
			NotificationUtil.cancelNotification(23);
		}
		AppMarketPrefs.setWinningRecordNum(count);
	}
	
	/**
	 * Reading is not side-effect free: a stored zero cancels notification 23 even when the caller
	 * only wanted the value.
	 */
	public static int loadAwardCount(){
		int count = 0;
		count = AppMarketPrefs.getWinningRecordNum();
		if (count == 0) {
			NotificationUtil.cancelNotification(23);
		}
		return count;
	}
	
	/**
	 * Null is ignored; the same listener can be added twice, and each entry is then called on
	 * every update.
	 */
	public final void addListener(AwardListener l) {
		if (l != null) {
			listeners.add(l);
		}
	}

	/**
	 * ArrayList.remove drops only the first matching entry, so a listener added twice stays
	 * registered once.
	 */
	public final void removeListener(AwardListener l) {
		if (listeners.contains(l)) {
			listeners.remove(l);
		}
	}
	
	private AwardManager(){
		uuid = DeviceInfo.getUuid(DaemonApplication.appContext);
		imsi = DeviceInfo.getImsi(DaemonApplication.appContext);
		tyno = DeviceInfo.getTyno(DaemonApplication.appContext);
		version = DeviceInfo.getVersion(DaemonApplication.appContext);
	}
	
	/**
	 * Builds the instance lazily, checking again inside the class lock so two threads racing on
	 * first use create only one.
	 */
	public static AwardManager getInstance(){
		if (instance == null) {
			synchronized (AwardManager.class) {
				if (instance == null) {
					instance = new AwardManager();
				}
			}
		}
		return instance;
	}
	
	@Override
	public final boolean process(Object object, Context context) {
		// The queued object must be a ListAppBean; any other type throws ClassCastException here.
		ListAppBean item = (ListAppBean) object;
		Logger.debug("test111", "checkIsAward !!");
		HashMap<String, Object> map = new HashMap<String, Object>();
		String name = "";
		String version2 = "";
		// If encoding throws, the name and version stay as empty strings and the request is still
		// sent.
		try {
			name = URLEncoder.encode(item.getName(),"utf-8");
			version2 = URLEncoder.encode(version,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		map.put("uuid", uuid);
		map.put("imsi", imsi);
		map.put("softid", item.getId() + "");
		map.put("name", name);
		map.put("action", "200");
		map.put("localTime", System.currentTimeMillis()+"");
		map.put("tyno", tyno);
		map.put("version", version2);
		map.put("from", "1");
		// The reply comes back through onResult with type 31, which is how it is told apart there.
		AppRequestManager.getInstance().sendRequestWithParams(0, this, 31, map);
		// Blocks the queue worker for 600 ms after each send, spacing consecutive requests.
		SystemClock.sleep(600);
		return super.process(object, context);
	}
	
	@Override
	public final void onFinished() {
		super.onFinished();
	}
	
	
	@Override
	public void onResult(int taskIndex, int type, Response resp) {
		Logger.debug("test111", "onResult !!" + resp.getResponseCode());
		// Replies to any other request type are ignored.
		if (31 == type) {
			switch (resp.getResponseCode()) {
			case Succeed:
				String[] result = null;
				Object obj = resp.getData();
				if (obj instanceof String[]) {
					result = (String[]) obj;
				}
				// Needs at least two strings, the count first and the notification text second;
				// non-array or shorter data is dropped.
				if (null != result && result.length >= 2) {
					int num = 0;
					// A non-numeric count is left at 0 and so skipped by the positive check; e.g.
					// stored 3 and reply "2" save 5.
					try {
						num = Integer.valueOf(result[0]);
					} catch (NumberFormatException e) {
					}
					
					Logger.debug("test111", "onResult num   " + num);
					if (num > 0) {
						num += AwardManager.loadAwardCount();
						saveAwardCount(num);
						if (listeners != null) {
							notifyListeners();
						}
						// The count is saved and listeners are called either way; only the
						// notification depends on the spoil end time.
						long spoilEndTime = AppMarketPrefs.getSpoilEndTime();
						if (spoilEndTime > System.currentTimeMillis()) {
							NotificationUtil.showActiveNotification(result[1]);
						}
					}
				}
				break;
			default:
				break;
			}
		}
		
	}
	@Override
	public void onStateChange(int arg0, int arg1, int arg2, long arg3, long arg4) {
	}
	
	/**
	 * Listeners run on the same thread that delivered the result.
	 */
	private void notifyListeners() {
		for (Iterator<AwardListener> it = listeners.iterator(); it.hasNext();) {
			AwardListener l = it.next();
			l.onAwardUpdated();
		}
	}
	
}
